/*
 * Submits one tucao to the server and reports the outcome to an optional listener on the handler's
 * thread. The background step builds the add URL from the comic, the chapter and the tucao's
 * content, colours, size and position, then runs a NetworkLoader synchronously. On success, the
 * returned id is written into the tucao entity before the listener gets it along with the returned
 * total count. The listener must be set before the task runs, because it is read only once the
 * request finishes.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.u17.configs.ApiUrls;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.TucaoCommitCount;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.utils.DensityUtils;

/**
 * <p>Description: 吐槽内容提交.</p>
 */
public class TucaoCommitLoader
        extends ReadBeanTask<TucaoCommitCount> {
    private OnTucaoCommitListener listener;
    private int comicId;
    private int chapterId;

    private TucaoEntity tucao;
    private NetworkLoader<TucaoCommitCount> commitRequest;


    public TucaoCommitLoader(Context context, Handler handler,
                             int comicId, int chapterId, TucaoEntity tucao) {
        super(context, handler);
        this.comicId = comicId;
        this.chapterId = chapterId;
        this.tucao = tucao;
    }

    @Override
    protected void doInBackground() {
        // tucao is dereferenced without a check, so it must be non-null.
        String url = ApiUrls.tucaoAddUrl(context, comicId, chapterId, tucao.getContent(), tucao.getFontColor(),
                tucao.getBgColor(), tucao.getWidth(), tucao.getHeight(), tucao.getX(), tucao.getY());

        TypeToken<BaseRespons<TucaoCommitCount>> typeToken = new TypeToken<BaseRespons<TucaoCommitCount>>() {
        };
        commitRequest = new NetworkLoader<TucaoCommitCount>(context, url, typeToken);
        LoadResult<TucaoCommitCount> result = commitRequest.load();
        // If the task was cancelled, nothing is posted. onCancelled does not abort commitRequest,
        // so a request already sent runs to completion.
        if (isCancelled()) return;
        if(listener !=null){
            // Only negative codes count as failures. A null result is reported as -30004 with a
            // fixed busy message.
            if(result ==null || result.code<0 ){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTucaoCommitFailed(result ==null?-30004:result.code,result ==null?"服务器忙，请稍侯再发":result.message);
                    }
                });
            }else{
                // The id string is parsed with parseToInt and stored on the entity before posting,
                // so the listener receives the updated entity.
                int temp = DensityUtils.parseToInt(result.data.getTucao_id());
                tucao.setId(temp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTucaoCommitSucceeded(tucao,DensityUtils.parseToInt(result.data.getTucao_total()));
                    }
                });
            }
        }
    }

    @Override
    protected void onCancelled() {

    }


    public void setListener(OnTucaoCommitListener listener) {
        this.listener = listener;
    }

    public interface OnTucaoCommitListener {
        public void onTucaoCommitSucceeded(TucaoEntity commitedTucao,int count);

        public void onTucaoCommitFailed(final int errorCode,String message);
    }

}
