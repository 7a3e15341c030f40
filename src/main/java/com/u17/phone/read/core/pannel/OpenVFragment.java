/*
 * Shows a panel over the reader offering two actions: share the comic, or open the pay page. When
 * the view is created it binds views, asks the server whether sharing is available, and wires the
 * click handlers. Server replies and clicks then drive showState, which switches between the main
 * panel, a share result, a share failure, or closing the fragment by popping the back stack. The
 * comic id, title and share URL are read from the reading activity's presenter in onCreate, and
 * the share and event code use them.
 */
package com.u17.phone.read.core.pannel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.commonui.BaseFragment;
import com.u17.commonui.ShareHelper;
import com.u17.commonui.UmengShareShell;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.OnLineShareRD;
import com.u17.loader.entitys.VipShareResult;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.model.NewShareEvent;
import com.u17.read.core.R;
import com.u17.utils.MD5;

import org.greenrobot.eventbus.EventBus;

import app.layout.BaseReadPresenter;

public class OpenVFragment extends BaseFragment {
    private View rootView;
    private LinearLayout mainLayout;
    private TextView shareButton;
    private TextView becomeVipButton;
    private TextView okButton;
    private LinearLayout shareResultLayout;
    private TextView shareResultTips;
    private TextView shareResultMessage;
    private TextView shareResultTitle;
    private TextView shareFailTitle;
    private RelativeLayout loadingLayout;
    /**
     * Bundle key put in the pay intent; PAY_TAG_VALUE is the value stored under it.
     */
    public static final String UI_TAG_KEY = "ui_tag";
    public static final int PAY_TAG_VALUE = 1;
    /**
     * Same value as View.GONE, and showState uses the two interchangeably.
     */
    public static final int GONE_VISIBILITY = 8;
    /**
     * Request code for the pay activity. The host activity receives the result, because
     * startActivityForResult is called on it rather than on this fragment.
     */
    public static int REQUEST_CODE_PAY = 0x00001001;

    private int    comicId;
    private String comicTitle;
    private String shareUrl;

    /**
     * These are the states showState accepts; any other value does nothing there.
     */
    public static final int STATE_MAIN = 2, STATE_SHARE_RESULT = 3, STATE_SHARE_FAILED = 4, STATE_CLOSE = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside ComicReadActivity, or with a null presenter, comicId stays 0 and comicTitle and
        // shareUrl stay null, so the share button does nothing.
        if (getActivity() instanceof ComicReadActivity) {
            BaseReadPresenter book = ((ComicReadActivity) getActivity()).getReadPresenter();
            if
                    (book != null) {
                comicId = book.comicId;
                comicTitle = book.getComicName();
                shareUrl = U17NetCfg.getComicShareUrl(comicId + "");
            }

        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reader_open_vip, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the check request and the listeners, because their callbacks
        // reach showState, which dereferences the bound fields.
        bindViews();
        requestShareCheck();
        bindClickListeners();
    }

    private void bindViews() {
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_layout);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.id_vip_chapter_main_layout);
        shareButton = (TextView) rootView.findViewById(R.id.id_vip_chapter_share);
        becomeVipButton = (TextView) rootView.findViewById(R.id.id_vip_chapter_become_vip);

        shareResultLayout = (LinearLayout) rootView.findViewById(R.id.id_vip_chapter_share_result_layout);
        shareResultTips = (TextView) rootView.findViewById(R.id.id_vip_chapter_share_result_tips);
        shareResultMessage = (TextView) rootView.findViewById(R.id.id_vip_chapter_share_result_message);
        shareFailTitle = (TextView) rootView.findViewById(R.id.id_vip_chapter_share_fail_result_title);
        shareResultTitle = (TextView) rootView.findViewById(R.id.id_vip_chapter_share_result_title);
        okButton = (TextView) rootView.findViewById(R.id.id_vip_chapter_share_result_ok);
    }

    /**
     * Signs and sends the share-eligibility check. Status 0 reveals the main panel and 2 or 3 jump
     * straight to the pay page; any other status leaves the loading layout showing.
     */
    private void requestShareCheck() {
        StringBuilder sourceBuilder = new StringBuilder();
        String randomKey = Math.random() + "";
        // Drops the leading "0." and the last ten characters; for example "0.7364829150376512"
        // becomes "736482".
        randomKey = randomKey.substring(2, randomKey.length() - 10);
        String time = System.currentTimeMillis() + "";
        // The signature is the MD5 of the salt, random key, timestamp and user id joined in that
        // order; the key, timestamp and signature then go into the request URL.
        String authkey = MD5.encode(sourceBuilder.append("YOUR_SIGN_SALT").append(randomKey).append(time).append(U17UserCfg.getUser().getUserId() + "").toString());
        String shareUrl = U17NetCfg.getVipShareCheckUrl(getContext(), randomKey, time, authkey);
        GsonVolleyLoaderFactory.create(getContext(), shareUrl, VipShareResult.class).load(new GsonVolleyLoaderForObject.GsonLoaderCallback<VipShareResult>() {
            @Override
            public void onSuccess(VipShareResult result) {
                // Skips UI work if the fragment was removed while the request was in flight.
                if (isAdded()) {
                    switch (result.getStatusCode()) {
                        case 0:
                            showState(STATE_MAIN);
                            break;
                        case 2:
                        case 3:
                            openPayPage();
                            break;
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (isAdded()) {
                    Toast.makeText(getContext(), "检测分享失败", Toast.LENGTH_SHORT).show();
                    // A failed check shows a toast and then closes the panel.
                    showState(STATE_CLOSE);
                }
            }
        }, getContext());
    }

    private void bindClickListeners() {
        // A tap that lands on the root view itself closes the panel.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showState(STATE_CLOSE);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareUrl is null when onCreate found no presenter, so the tap is ignored.
                if (!TextUtils.isEmpty(shareUrl)) {
                    share();
                }
            }
        });

        becomeVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPayPage();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading the chapter and closing happen only inside ComicReadActivity; in any
                // other activity the button does nothing.
                if (getActivity() instanceof ComicReadActivity) {
                    ((ComicReadActivity) getActivity()).reloadChapter();
                    showState(STATE_CLOSE);
                }
            }
        });
    }

    private void openPayPage() {
        // The result reaches the host activity's onActivityResult with REQUEST_CODE_PAY, and the
        // panel closes right after the launch.
        if (!isDetached()) {
            Bundle bundle = new Bundle();
            bundle.putInt(UI_TAG_KEY, PAY_TAG_VALUE);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setAction("com.u17.comic.pay");
            getActivity().startActivityForResult(intent, REQUEST_CODE_PAY);
            showState(STATE_CLOSE);
        }
    }

    /**
     * Opens the share sheet. Only a success reported by the platform is submitted to the server,
     * and the server's reply decides between the result and failure states.
     */
    private void share() {

        // Mobile page link for the comic, used both inside the share text and as the copy link.
        final String copyUrl = "http://m.comic.example/c/" + comicId + ".html";

        ShareHelper.init(getActivity());
        ShareHelper.share(getActivity(), getFragmentManager(), comicTitle, shareUrl, "《" + comicTitle + "》真的很不错！" + copyUrl, copyUrl, new UmengShareShell.ShareListener() {
            @Override
            public void onSuccess(String platform) {
                StringBuilder sourceBuilder = new StringBuilder();
                String randomKey = Math.random() + "";
                randomKey = randomKey.substring(2, randomKey.length() - 10);
                String time = System.currentTimeMillis() + "";
                // Builds a fresh random key, timestamp and signature for the submit call, the same
                // way requestShareCheck does.
                String authkey = MD5.encode(sourceBuilder.append("YOUR_SIGN_SALT").append(randomKey).append(time).append(U17UserCfg.getUser().getUserId() + "").toString());
                final String shareUrl = U17NetCfg.getVipShareSubmitUrl(getContext(), randomKey, time, authkey);
                GsonVolleyLoaderFactory.create(getContext(), shareUrl, VipShareResult.class).load(new GsonVolleyLoaderForObject.GsonLoaderCallback<VipShareResult>() {
                    @Override
                    public void onSuccess(VipShareResult result) {
                        showState(STATE_SHARE_RESULT);
                        postNewShareEvent();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        showState(STATE_SHARE_FAILED);
                        // The server's error message replaces the text of the failure title.
                        shareFailTitle.setText(message);
                    }
                }, getContext());
            }

            @Override
            public void onFailure(String platform) {
                // Platform failure and cancel both show the failure state without contacting the
                // server.
                showState(STATE_SHARE_FAILED);

            }

            @Override
            public void onCancel2(String platform) {
                showState(STATE_SHARE_FAILED);
            }
        });
    }

    private void dismissShareDialog(UmengShareShell fragment) {
        fragment.dismiss();
    }

    /**
     * After a one-second delay, fetches the comic's updated share count and posts it as a
     * NewShareEvent on the default EventBus. Fetch errors are ignored.
     */
    private void postNewShareEvent() {//延迟1秒钟请求
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = U17NetCfg.getOnlineShareUrl(getContext(), comicId);
                GsonVolleyLoaderFactory.create(getContext(), url, OnLineShareRD.class).loadWithOption(
                        new GsonVolleyLoaderForObject.GsonLoaderCallback<OnLineShareRD>() {

                            @Override
                            public void onSuccess(OnLineShareRD result) {
                                int newShareCount = result.getNewShareCount();
                                EventBus.getDefault().post(new NewShareEvent(comicId, newShareCount));
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                            }
                        }, this, false
                );

            }
        }, 1000);
    }


    /**
     * Switches panel visibility. The result and failure states share shareResultLayout and differ
     * only in which of its children are shown.
     */
    public void showState(int state) {
        switch (state) {
            case STATE_MAIN:
                loadingLayout.setVisibility(GONE_VISIBILITY);
                mainLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_SHARE_RESULT:
                loadingLayout.setVisibility(GONE_VISIBILITY);
                mainLayout.setVisibility(GONE_VISIBILITY);
                shareResultLayout.setVisibility(View.VISIBLE);
                shareResultTips.setVisibility(View.VISIBLE);
                shareResultMessage.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                shareResultTitle.setVisibility(View.VISIBLE);
                shareFailTitle.setVisibility(View.GONE);
                break;
            case STATE_SHARE_FAILED:
                loadingLayout.setVisibility(GONE_VISIBILITY);
                mainLayout.setVisibility(GONE_VISIBILITY);
                shareResultLayout.setVisibility(View.VISIBLE);
                shareResultTips.setVisibility(GONE_VISIBILITY);
                shareResultMessage.setVisibility(GONE_VISIBILITY);
                okButton.setVisibility(GONE_VISIBILITY);
                shareResultTitle.setVisibility(GONE_VISIBILITY);
                shareFailTitle.setVisibility(View.VISIBLE);
                break;
            case STATE_CLOSE:
                try {
                    // popBackStack can throw IllegalStateException once state is saved. The
                    // exception is swallowed so that the activity's currentFragmentTag is still
                    // reset to empty below.
                    getActivity().getSupportFragmentManager().popBackStack();
                } catch (IllegalStateException ignored) {
                }
                if (getActivity() instanceof ComicReadActivity) {
                    ((ComicReadActivity) getActivity()).currentFragmentTag = "";
                }

                break;
        }
    }
}
