/*
 * Holds one retail store's data as public fields, with nested Serializable types for its location,
 * address, images, comments and owner. A static helper turns a raw distance string into a display
 * label.
 */
package com.gartevia.entity.moudel;

import java.io.Serializable;
import java.text.DecimalFormat;

public class RetailModel implements Serializable {
	
	private static final long serialVersionUID = 6702458916444004140L;
	
	public String id;
	public String sid;
	public String name;
	public String mobile;
	public String telphone;
	public String is_sign;
	public String delivery_inst;
	public String img_url;
	public String distance;
	public String isusequan;
	public String flagship;
	public String owner_uid;
	public int rating;
	
	public static class RetailLocation implements Serializable{
		
	    private static final long serialVersionUID = -5908962233639790113L;

	    public String lat;
	    public String lon;
	}
	
	public static class RetailAddress implements Serializable{
		
	    private static final long serialVersionUID = 708421437286234249L;

	    public String detail;
	    public String province;
	    public String city;
	    public String county;
	    
	}
	public static class RetailImage implements Serializable{
		
	    private static final long serialVersionUID = 3761270923672361072L;

	    public String url;
	    public String title;
	    
	}
	public RetailLocation location;
	   public RetailAddress address;
	
	public static class RetailComment implements Serializable{
		
	    private static final long serialVersionUID = 6611763290846455672L;

	    public String created;
	    public String user_pic;
	    public String cid;
	    public String name;
	    public int rating;
	    public String comment;           
	}
	
	public static class ReatilOwner implements Serializable{
		
	    private static final long serialVersionUID = 513287387576967660L;

	    public String uid;
	    public String name;    
	}
		    
	/**
	 * Parses dis as a number of meters. Values under 1000 are rounded to whole meters; larger
	 * values are divided by 1000 and shown with at most two decimals. For example, "850.6" gives
	 * "851m", "1234.5" gives "1.23km", and "2000" gives "2km". Null or unparsable input is caught
	 * and leaves the result as the empty string.
	 */
	public static String getDis(String dis){
		String result = "";
		
		double disDouble = 0.0;
		
		try {  
			disDouble = Double.parseDouble(dis);   
			
			if(disDouble < 1000){
				
				 // Math.round returns a long here, so the meter label never shows a decimal point.
				 result = String.valueOf(Math.round(disDouble)) + "m";
			}else{
				
				double temp = 0.0;
				temp = disDouble / 1000;
						 
				// DecimalFormat uses the default locale, so the decimal separator may be a comma
				// on some devices.
				DecimalFormat    df   = new DecimalFormat("#.##"); 		
				String   value = df.format(temp);
				result =value + "km";
			}
			
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
		
		return result;
	}
}
