/*
 * Hosts one of two monthly-ticket fragments in a single container, chosen from the current user
 * each time the activity resumes. onResume uses the chosen fragment's class name as its tag, hides
 * the other fragment if it is visible, and hands the tag with the launch extras to showFragment.
 * showFragment adds the fragment on first use or shows it again if it was hidden. Fragments stay
 * attached and are only hidden, so switching back and forth reuses earlier instances. start builds
 * the launching intent, and onDestroy cancels network requests tagged with this activity.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.GuestMonthlyTicketFragment;
import com.u17.comic.phone.fragments.MonthlyTicketFragment;
import com.u17.commonui.BaseActivity;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17UserCfg;
import com.u17.models.UserEntity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.utils.VolleySingleton;

public class TicketActivity extends BaseActivity {

    private static final boolean DEBUG = false;

    /**
     * Keys callers put into the Bundle given to start; the whole extras bundle is passed through
     * as fragment arguments.
     */
    public static final String EXTRA_COMIC_ID = "comic_id";
    public static final String EXTRA_COMIC_NAME = "comic_name";
    public static final String EXTRA_COMIC_AUTHOR_NAME = "comic_author_name";
    public static final String EXTRA_COMIC_AUTHOR_URL_TAG = "comic_author_url_tag";

    private FragmentManager fragmentManager;
    private UserEntity user;
    private String fragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a login or ticket change made elsewhere switches the
        // fragment when the user returns.
        user = U17UserCfg.getCurrentUser();
        // A user whose group value is 1, or who holds at least one ticket, gets the full fragment.
        // A null user, or one in another group with zero tickets, gets the guest one.
        if (user != null && (user.getGroupUser() == 1 || user.getTicket() > 0)) {
            fragmentTag=MonthlyTicketFragment.class.getName();

        } else {
            fragmentTag=GuestMonthlyTicketFragment.class.getName();
        }
        // The other tag is whichever class name was not chosen above, so after this step only the
        // chosen fragment can stay visible.
        String otherTag = MonthlyTicketFragment.class.getName().equals(fragmentTag)
                ? GuestMonthlyTicketFragment.class.getName() : MonthlyTicketFragment.class.getName();
        Fragment other = fragmentManager.findFragmentByTag(otherTag);
        if (other != null && !other.isHidden()) {
            fragmentManager.beginTransaction().hide(other).commitAllowingStateLoss();
        }

        showFragment(fragmentTag,false,getIntent().getExtras());
    }

    /**
     * The tag doubles as the fragment's class name, because Fragment.instantiate builds a new
     * fragment from it when none is attached. If a fragment with this tag is already visible,
     * nothing happens and its arguments stay unchanged.
     */
    public void showFragment(String tag,Boolean backstack,Bundle args){

        Fragment fragment=fragmentManager.findFragmentByTag(tag);

        if(fragment==null){
            fragment=Fragment.instantiate(this,tag);
            if(args!=null){
                fragment.setArguments(args);
            }
            FragmentTransaction ft=fragmentManager.beginTransaction().add(R.id.id_fragment_content,fragment,tag);
            if(backstack){
                ft.addToBackStack(null);
            }
            // Allowing state loss lets the commit run even after the activity's state is saved;
            // such a transaction may be lost if the activity is recreated.
            ft.commitAllowingStateLoss();
        }else{
            // A hidden fragment gets the new arguments before it is shown again.
            if(fragment.isHidden()){
                if(args!=null){
                    fragment.setArguments(args);
                }
                FragmentTransaction ft=fragmentManager.beginTransaction().show(fragment);

                if(backstack){
                    ft.addToBackStack(null);
                }
                ft.commitAllowingStateLoss();
            }

        }
    }

    public static void start(Context context, Bundle bundle) {
        // A null context is ignored and nothing is started.
        if (context != null) {
            Intent intent = new Intent(context, TicketActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /* 取消网络请求 */
        VolleySingleton.getInstance(this).getRequestQueue().cancelAll(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only these two request codes trigger the preload reset, and it runs before super handles
        // the result.
        if (requestCode == 4097 || requestCode == 291) {
            ComicPreLoadManager.getInstance().resetIfIncomplete();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
