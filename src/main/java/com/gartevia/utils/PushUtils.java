/*
 * Sends push requests in the background: registering the app's push client id with the server, and
 * asking the server to push a message to a recipient. Both build a GET URL whose sender id is the
 * logged-in uid, or the device id when the uid is empty, and run through AsyncTaskExecutor.
 * Replies are only logged at debug level; onFail does nothing.
 */
package com.gartevia.utils;

import cn.salesuite.saf.http.rest.HttpResponseHandler;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.RestException;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.AsyncTaskExecutor;

import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.app.GarteViaApp;
import com.gartevia.app.base.BaseAsyncTask;
import com.gartevia.app.map.LocationManager;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.UserResponse;

import darks.log.Logger;

public class PushUtils {
    private static Logger log = Logger.getLogger(LocationManager.class);
    private static PushUtils instance = new PushUtils();

    public static PushUtils getInstance() {
        return instance;
    }


    /**
     * Skips registration while the app's client_id is empty.
     */
    public void registor() {
        String client_id = GarteViaApp.getInstance().client_id;
        if (!AxStringUtil.isEmpty(client_id)) {
            RegistorTask task = new RegistorTask(client_id);
            AsyncTaskExecutor.executeAsyncTask(task, new String[0]);
        }
    }

    public void sendMessage(String userId,String content) {
        MessageTask task = new MessageTask();
        // Both strings ride in one String[] so onExecute gets exactly one params element; the
        // userId argument becomes recipientId.
        AsyncTaskExecutor.executeAsyncTask(task,new String[][]{{userId,content}});
    }

    class MessageTask extends BaseAsyncTask<String[],String[],Integer>{
        @Override
        protected Integer onExecute(String[]... params) {
            try {
                // Any shape other than that single pair returns -2 with no request.
                if(params.length!=1){
                    return -2;
                }
                String userId="";
                // Sender id is the logged-in uid if non-empty, else the device id, filled into the
                // SEND_MESSAGE_BY_PUSH format.
                if (!AxStringUtil.isEmpty(UserResponse.UserMoudel.getUser().uid)) {
                    userId=UserResponse.UserMoudel.getUser().uid;
                } else {
                    userId=GarteViaApp.getInstance().deviceid;
                }
                String urlStr = String.format(AppUrl.SEND_MESSAGE_BY_PUSH, userId);

                String recipientId=params[0][0];
                String Content=params[0][1];
                UrlBuilder builder = new UrlBuilder(urlStr);
                builder.parameter("Content",Content);
                builder.parameter("recipientId",recipientId);
                urlStr=builder.buildUrl();
                // The return value 1 does not depend on the server reply, which only this handler
                // sees.
                RestClient.get(urlStr,new HttpResponseHandler(){

                    @Override
                    public void onSuccess(String content) {
                        log.debug(content);
                    }

                    @Override
                    public void onFail(RestException e) {

                    }
                });



            } catch (Exception e) {
                e.printStackTrace();
                // Returns -1 for any exception while building or sending, -2 for bad params, 1
                // otherwise.
                return -1;
            }
            return 1;
        }
    }


    /**
     * Registers the id passed to the constructor; execute's params are not read.
     */
    public class RegistorTask extends BaseAsyncTask<String, String[], Integer> {

        private String regId;

        RegistorTask(String regId) {
            this.regId = regId;
        }

        @Override
        protected Integer onExecute(String... params) {
            try {
                String urlStr = AppUrl.APP_UPDATE_REGISTORID;
                UrlBuilder builder = new UrlBuilder(urlStr);
                // Same uid-or-device-id rule as MessageTask, sent as userId alongside RegistorId.
                if (!AxStringUtil.isEmpty(UserResponse.UserMoudel.getUser().uid)) {
                    builder.parameter("userId", UserResponse.UserMoudel.getUser().uid);
                } else {
                    builder.parameter("userId", GarteViaApp.getInstance().deviceid);
                }
                builder.parameter("RegistorId", regId);

                urlStr = builder.buildUrl();
                RestClient.get(urlStr,new HttpResponseHandler(){
                    @Override
                    public void onSuccess(String content) {
                        log.debug(content);
                    }

                    @Override
                    public void onFail(RestException e) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                // Returns -2 on any exception, 1 once the request is issued.
                return -2;
            }
            return 1;
        }
    }
}
