/*
 * An abstract support-library Fragment that writes a ULog record for each lifecycle callback it
 * overrides, but only when the subclass reports that debugging is on. onCreate asks the subclass
 * once for the debug flag and the log tag and caches both in fields. Every other override reads
 * the cached values instead of calling the abstract methods again. Subclasses that override a
 * callback should call super to keep its record.
 */
package com.u17.comic.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.core.ULog;

public abstract class BaseFragment extends Fragment {
    /**
     * Prefix of every log key. It is joined with no separator, so a tag of "Home" gives the key
     * "HomeonStart()".
     */
    protected String Tag = "";
    /**
     * Stays false until onCreate stores the subclass's answer. Every logging branch checks this
     * cached value.
     */
    protected boolean isDebug = false;
    /**
     * 当前Fragment是否调试标记的抽象方法
     */
    protected abstract boolean isDebugable();
    /**
     * 当前Fragment的TAG的抽象方法
     */
    protected abstract String getFragmentTagStr();
    /**
     * 当前Fragment创建的时候调用此函数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super runs first, then the flag and the tag are read together, so any record written
        // after this point uses both values.
        isDebug = isDebugable();
        Tag = getFragmentTagStr();
        if (isDebug) {
            ULog.record(Tag + "onCreate()", "onCreate()执行了");
        }
    }
    /**
     * 创建当前Fragment的View视图类，相当于Activity的setContentView()
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isDebug) {
            ULog.record(Tag + "onCreateView", "onCreateView执行了");
        }
        // The base Fragment returns no view, so a subclass that shows a UI must override this and
        // return its own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * 当前Activity创建完毕之后调用这个函数
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isDebug) {
            ULog.record(Tag + "onActivityCreated", "onActivityCreated执行了");
        }
    }
    /**
     * 当前Fragment和Activity串联的时候调用此函数
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (isDebug) {
            ULog.record(Tag + "onAttach", "onAttach执行了");
        }
    }
    /**
     * 当前Fragment启动的时候调用此函数
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isDebug) {
            ULog.record(Tag + "onStart()", "onStart()执行了");
        }
    }
    /**
     * 当前Fragment获得焦点的时候调用此函数
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isDebug) {
            ULog.record(Tag + "onResume()", "onResume()执行了");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isDebug) {
            ULog.record(Tag + "onPause()", "onPause()执行了");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Unlike the other callbacks, this one logs before super stores the state instead of
        // after.
        if (isDebug) {
            ULog.record(Tag + "onSaveInstanceState", "onSaveInstanceState执行了");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isDebug) {
            ULog.record(Tag + "onStop()", "onStop()执行了");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isDebug) {
            ULog.record(Tag + "onDestroy()", "onDestroy()执行了");
        }
    }
    /**
     * 销毁当前Fragment的视图的时候调用此函数
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isDebug) {
            ULog.record(Tag + "onDestroyView()", "onDestroyView() 执行了");
        }
    }
    /**
     * 当前Fragment和父级Activity分割的时候回调此函数
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (isDebug) {
            ULog.record(Tag + "onDetach()", "onDetach()执行了");
        }
    }


}
