/*
 * Wraps one PushAgent, taken from the app context on first use, and forwards alias and tag calls
 * to it. Alias calls run on the caller's thread. Each tag call starts a fresh AsyncTask: its
 * constructor splits the comma-separated argument, doInBackground calls the agent's tag manager,
 * and onPostExecute hands the outcome to a hook on the UI thread. Because of AsyncTask, the tag
 * methods are meant to be called from the main thread.
 */
package com.u17.comic.phone.push;

import android.os.AsyncTask;

import com.u17.configs.U17AppCfg;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class PushHelper {
    /**
     * Created once by getInstance; the method is synchronized so two threads cannot build two
     * helpers.
     */
    private static PushHelper instance;
    private PushAgent pushAgent;
    /**
     * Alias type name for user-id aliases; it is a public non-final static, so any code can
     * reassign it.
     */
    public static String userIdAliasType = "u17_user_id";

    private PushHelper(PushAgent agent) {
        pushAgent = agent;
    }

    public static synchronized PushHelper getInstance() {
        if (null == instance) {
            PushAgent pushAgent = PushAgent.getInstance(U17AppCfg.getContext());
            instance = new PushHelper(pushAgent);
        }
        return instance;
    }

    public void setAlias(String alias, String aliasType) {
        pushAgent.setAlias(alias, aliasType);
    }

    public void setExclusiveAlias(String alias, String aliasType) {
        pushAgent.setExclusiveAlias(alias, aliasType);
    }

    /**
     * Unlike setAlias and setExclusiveAlias, failures here are printed and swallowed, so the
     * caller never sees them.
     */
    public void deleteAlias(String alias, String aliasType) {
        try {
            pushAgent.deleteAlias(alias, aliasType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new task object is needed for every call because an AsyncTask instance can execute only
     * once.
     */
    public void addTag(String tagsArg) {

        new AddTagTask(tagsArg).execute();
    }

    public void deleteTag(String tagsArg) {
        new DeleteTagTask(tagsArg).execute();
    }

    public void updateTag(String tagsArg) {
        new UpdateTagTask(tagsArg).execute();
    }

    public void resetTags() {
        new ResetTagTask().execute();
    }

    public void listTags() {
        new ListTagTask().execute();
    }

    /**
     * Replaces the tag set via update; the result's toString, or "Fail" when the call throws,
     * reaches onResult on the UI thread.
     */
    class UpdateTagTask extends AsyncTask<Void, Void, String> {

        String tagsArg;
        String[] tagArray;
        public UpdateTagTask(String tags) {
            tagsArg = tags;
            // Splitting happens on the calling thread: "a,b," gives [a, b] since trailing empty
            // strings are dropped, "" gives one empty tag, and a null argument throws here.
            tagArray = tags.split(",");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "Fail";
            try {
                result = pushAgent.getTagManager().update(tagArray).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }

        /**
         * Empty hook; a subclass can override it to react to the outcome string.
         */
        protected void onResult(String result) {

        }
    }

    /**
     * Same flow as UpdateTagTask, but removes the listed tags.
     */
    class DeleteTagTask extends AsyncTask<Void, Void, String> {
        String tagsArg;
        String[] tagArray;
        public DeleteTagTask(String tags) {
            tagsArg = tags;
            tagArray = tags.split(",");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "Fail";
            try {
                result = pushAgent.getTagManager().delete(tagArray).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }

        protected void onResult(String result) {

        }
    }

    /**
     * Same flow as UpdateTagTask, but adds the listed tags.
     */
    class AddTagTask extends AsyncTask<Void, Void, String> {
        String tagsArg;
        String[] tagArray;
        public AddTagTask(String tags) {
            tagsArg = tags;
            tagArray = tags.split(",");
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "Fail";
            try {
                result = pushAgent.getTagManager().add(tagArray).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }

        protected void onResult(String result) {

        }
    }

    /**
     * Clears all tags with reset; it takes no argument, so nothing is split.
     */
    class ResetTagTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... params) {
            String result = "Fail";
            try {
                result = pushAgent.getTagManager().reset().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }

        protected void onResult(String result) {

        }
    }

    class ListTagTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {
            // Starts from an empty list so that an exception still leaves a non-null result.
            List<String> result = new ArrayList<String>();
            try {
                result = pushAgent.getTagManager().list();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            showTags(result);
        }

        /**
         * Builds a "Tags:" heading followed by one tag per line in a local StringBuilder; a null
         * list is skipped.
         */
        protected void showTags(List<String> result) {
            if (result != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("Tags:\n");
                for (int i = 0; i < result.size(); i++) {
                    sb.append(result.get(i) + "\n");
                }
                sb.append("\n");
            }
        }
    }
}
