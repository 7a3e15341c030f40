/*
 * Picks which configured popup, if any, to show for a tracked event by narrowing the current popup
 * list through a fixed chain of filters. getPopupWindowEvent keeps popups whose rule matches the
 * event's action and type, then those whose start and end window contains the server time, then
 * those not clicked and shown fewer times than their limit according to DataHelper, then those
 * sharing the highest priority, and finally returns the one with the latest update time.
 * updateTouchEventConfig swaps in the list that both lookups read.
 */
package com.growingio.android.sdk.gtouch.rule;

import android.text.TextUtils;

import com.growingio.android.sdk.gtouch.data.DataHelper;
import com.growingio.android.sdk.gtouch.data.entity.PopupEventState;
import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.data.entity.TouchEventConfig;
import com.growingio.android.sdk.gtouch.event.TrackEvent;
import com.growingio.android.sdk.gtouch.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public final class DefaultShowRuler implements ShowRuler {

    private TouchEventConfig mTouchEventConfig;
    /**
     * Starts empty, so lookups made before any config arrives return false or null;
     * updateTouchEventConfig replaces this list as a whole rather than merging into it.
     */
    private List<PopupWindowEvent> mPopupWindowEvents = new ArrayList<>();

    @Override
    public boolean hasPopupWindowEvent(TrackEvent trackEvent) {
        // Matches on action alone, so this can return true while getPopupWindowEvent returns null
        // because of type, time window or show history; unlike that method it has no null check,
        // so trackEvent must be non-null here.
        for (PopupWindowEvent popupWindowEvent : mPopupWindowEvents) {
            if (popupWindowEvent.getRule().getAction().equals(trackEvent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public PopupWindowEvent getPopupWindowEvent(TrackEvent trackEvent) {
        PopupWindowEvent popupWindowEvent = null;
        // A null event or an empty action yields null without reading the list; each later stage
        // builds a new list, and an empty stage ends the chain with null.
        if (trackEvent != null && !TextUtils.isEmpty(trackEvent.getAction())) {
            List<PopupWindowEvent> popupWindowEvents = filterPopupWindowEventsByEvent(trackEvent, mPopupWindowEvents);
            if (!popupWindowEvents.isEmpty()) {
                List<PopupWindowEvent> timeAvailablePopupWindowEvents = filterPopupWindowEventsByTime(popupWindowEvents);
                if (!timeAvailablePopupWindowEvents.isEmpty()) {
                    // filter timeAvailablePopupWindowEvents which is not clicked and it's showCount is less than limit.
                    List<PopupWindowEvent> availablePopupWindowEvents = filterPopupWindowEventsByHistoryState(timeAvailablePopupWindowEvents);
                    if (!availablePopupWindowEvents.isEmpty()) {
                        List<PopupWindowEvent> priorityAvailablePopupWindowEvents = filterPopupWindowEventsByPriority(availablePopupWindowEvents);
                        if (!priorityAvailablePopupWindowEvents.isEmpty()) {
                            // The list is non-empty at this point, which the update-time pick
                            // depends on because it reads element 0 directly.
                            popupWindowEvent = filterPopupWindowEventByUpdateTime(priorityAvailablePopupWindowEvents);
                        }
                    }
                }
            }
        }
        return popupWindowEvent;
    }

    @Override
    public void updateTouchEventConfig(TouchEventConfig touchEventConfig) {
        // A null config, or one whose popup list is null, keeps the previous list; an empty list
        // does replace it, so afterwards no popup matches.
        if (touchEventConfig != null) {
            synchronized (this) {
                List<PopupWindowEvent> popupWindows = touchEventConfig.getPopupWindows();
                if (popupWindows != null) {
                    mPopupWindowEvents = popupWindows;
                }
            }
        }
    }

    private List<PopupWindowEvent> filterPopupWindowEventsByEvent(TrackEvent trackEvent, List<PopupWindowEvent> popupWindowEvents) {
        List<PopupWindowEvent> popupWindowEventsByEvent = new ArrayList<>();
        for (PopupWindowEvent popupWindowEvent : popupWindowEvents) {
            // Both the rule's action and its type must equal the event's, so the event's type must
            // be non-null or equals throws.
            if (trackEvent.getAction().equals(popupWindowEvent.getRule().getAction()) &&
                    trackEvent.getType().equals(popupWindowEvent.getRule().getType())) {
                popupWindowEventsByEvent.add(popupWindowEvent);
            }
        }
        return popupWindowEventsByEvent;
    }

    private List<PopupWindowEvent> filterPopupWindowEventsByTime(List<PopupWindowEvent> popupWindowEvents) {
        List<PopupWindowEvent> timeAvailablePopupWindowEvents = new ArrayList<>();
        for (PopupWindowEvent popupWindowEvent : popupWindowEvents) {
            // Both bounds are inclusive: with startAt 100, endAt 200 and a current time of 200,
            // the popup is kept, while a current time of 201 drops it.
            long currentTime = TimeUtil.getServerCurrentTime();
            // check availability by start time and end time
            if (popupWindowEvent.getRule().getStartAt() <= currentTime && popupWindowEvent.getRule().getEndAt() >= currentTime) {
                timeAvailablePopupWindowEvents.add(popupWindowEvent);
            }
        }
        return timeAvailablePopupWindowEvents;
    }

    private List<PopupWindowEvent> filterPopupWindowEventsByHistoryState(List<PopupWindowEvent> popupWindowEvents) {
        List<PopupWindowEvent> availablePopupWindowEvents = new ArrayList<>();
        for (PopupWindowEvent popupWindowEvent : popupWindowEvents) {
            // State is looked up by popup id; a popup with limit 3 and showCount 3 is dropped, as
            // is any popup already clicked whatever its count, and a limit of 0 or less never
            // passes.
            PopupEventState popupEventState = DataHelper.queryPopupEventState(popupWindowEvent.getId());
            if (!popupEventState.isClicked() && popupEventState.getShowCount() < popupWindowEvent.getRule().getLimit()) {
                availablePopupWindowEvents.add(popupWindowEvent);
            }
        }
        return availablePopupWindowEvents;
    }

    private List<PopupWindowEvent> filterPopupWindowEventsByPriority(List<PopupWindowEvent> popupWindowEvents) {
        List<PopupWindowEvent> priorityPopupWindowEvents = new ArrayList<>();
        // Because the maximum starts at 0, only popups with priority 0 or higher can be kept:
        // priorities 2, 5, 5, 1 leave the two 5s, while all-negative priorities leave an empty
        // list and getPopupWindowEvent returns null.
        int maxPriority = 0;
        for (PopupWindowEvent popupWindowEvent : popupWindowEvents) {
            int priority = popupWindowEvent.getPriority();
            if (priority > maxPriority) {
                priorityPopupWindowEvents.clear();
                priorityPopupWindowEvents.add(popupWindowEvent);
                maxPriority = priority;
            } else if (priority == maxPriority) {
                priorityPopupWindowEvents.add(popupWindowEvent);
            }
        }
        return priorityPopupWindowEvents;
    }

    private PopupWindowEvent filterPopupWindowEventByUpdateTime(List<PopupWindowEvent> popupWindowEvents) {
        // Requires a non-empty list; the strict comparison means that among equal updateAt values
        // the first one in list order wins.
        PopupWindowEvent newestPopupWindowEvent = popupWindowEvents.get(0);
        for (int i = 1; i < popupWindowEvents.size(); i++) {
            if (newestPopupWindowEvent.getUpdateAt() < popupWindowEvents.get(i).getUpdateAt()) {
                newestPopupWindowEvent = popupWindowEvents.get(i);
            }
        }
        return newestPopupWindowEvent;
    }
}
