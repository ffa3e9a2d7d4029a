/*
 * Lets the user rate an item and type a comment, then sends both to the server along with the
 * current user's token and the sid extra. The rating bar listener keeps the latest rating as an
 * int. The send button checks the text, builds the request parameters and calls doAddCommentTask,
 * which issues a GET request and shows a progress dialog until it finishes. A parsed successful
 * response posts GetCommentsListEvent and closes the screen, and the server message is shown as a
 * toast in every parsed case.
 */
package com.gartevia.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.GetCommentsListEvent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.retail_detail_comment_add)
@HierarchyViewerSupport
public class RetailAddCommentActivity extends BaseFragmentActivity {

    @ViewById
    EditText comment_edit;

    @ViewById
    RatingBar rating_bar;

    @Extra
    String sid;

    /**
     * Stays 0 if the user never touches the rating bar, and 0 is then sent.
     */
    private int mRetailRating = 0;


    @AfterViews
    @Override
    public void initView() {
        mActionBar.setTitle("用户评论");
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);


        rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast drops any fraction, so a rating of 3.5 is stored as 3.
                mRetailRating = (int) rating;
            }
        });

    }

    @Click({R.id.btn_comment_cancel, R.id.btn_comment_send})
    @Override
    public void initClick(View view) {
        if (view.getId() == R.id.btn_comment_cancel) {
            onBackPressed();
        } else if (view.getId() == R.id.btn_comment_send) {
            String content = getViewString(comment_edit);
            // Empty text only shows a hint toast, and no request is made.
            if (AxStringUtil.isEmpty(content)) {
                showToast(R.string.the_comment_need_more_character);
            } else {
                RequestParams params = new RequestParams();
                params.put("rating", mRetailRating);
                params.put("comment", content);
                doAddCommentTask(params);
            }
        }
    }

    @Trace
    void doAddCommentTask(RequestParams params) {
        // The format string is filled with the user's token first and the sid second.
        final String api = String.format(AppUrl.ADD_COMMENT_URL, UserResponse.UserMoudel.getUser().auto_token, sid);

        // The rating and comment go out as query parameters of a GET request.
        AxHttpClient.get(api, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                showDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A response that cannot be parsed is handed to onFailure. onFinish still
                // dismisses the dialog.
                try {
                    BaseResponse result = AxBaseResult.JSONRest.parseAs(BaseResponse.class, responseString);
                    // Hands the result to a method that runs on the UI thread, because the screen
                    // is updated there.
                    doAddCommentUI(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, responseString, e);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // statusCode is the HTTP status code reported to the user.
                showToast(String.format("网络请求失败(%d)", statusCode));
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        });

    }

    @UiThread
    void doAddCommentUI(BaseResponse result) {
        // The event is posted before the screen closes, so the comment list can reload. The toast
        // below still shows the message whether or not the call succeeded.
        if (result.Success()) {
            mEventBus.post(new GetCommentsListEvent());
            onBackPressed();
        }
        showToast(result.message);
    }

    @Override
    protected int getFragmentContainerId() {
        // Returns 0, meaning this screen names no fragment container.
        return 0;
    }
}
