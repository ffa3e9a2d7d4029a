/*
 * Static debug-logging gate: init binds the logger to a class, and d forwards only when the
 * configured level reaches DEBUG. init must run before d, since log starts null.
 */
package com.framework.sdk.app.log;

import com.framework.sdk.config.AxGlobal;

import darks.log.Logger;

public class AxLog {

	public static LogLevel logLevel = AxGlobal.LOG_LEVEL;
	private static Logger log;
	
	public enum LogLevel{
		ERROR {
			@Override
			public int getValue() {
				return 0;
			}
		},
		WARN{
			@Override
			public int getValue() {
				return 1;
			}			
		},
		INFO{
			@Override
			public int getValue() {
				return 2;
			}
		},
		DEBUG{
			@Override
			public int getValue() {
				return 3;
			}
		};
		public abstract int getValue();
	}
	
	public static void init(Class<?> clazz){
		log = Logger.getLogger(clazz);
	}
	
	public static void d(Object msg){
		// DEBUG has value 3, the highest, so this passes only when logLevel is DEBUG itself.
		if(AxLog.LogLevel.DEBUG.getValue() <= logLevel.getValue()){
			log.debug(msg);
		}
	}
	
	public static void d(Object msg, Throwable tr){
		if(AxLog.LogLevel.DEBUG.getValue() <= logLevel.getValue()){
			log.debug(msg,tr);
		}
	}
}
