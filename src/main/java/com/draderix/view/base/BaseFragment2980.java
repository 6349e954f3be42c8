/*
 * Base fragment that publishes its lifecycle into a BehaviorSubject and exposes RxLifecycle
 * transformers, so that subscriptions end at a chosen or matching fragment event. Each start or
 * open event is emitted after the super call, and each pause or teardown event before it. It also
 * applies the app's transition animations to activities started from the fragment. It adjusts the
 * hosting activity's window alpha, either directly or animated.
 */
package com.draderix.view.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zallarix.lib.base.BaseFragment;
import com.draderix.view.R;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * 基类
 */
public class BaseFragment2980 extends BaseFragment {
    /**
     * A BehaviorSubject replays the latest event to new subscribers, so late binders still know
     * the current lifecycle stage.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    public void openAnim() {
        getActivity().overridePendingTransition(R.anim.a4, R.anim.a5);
    }

    public void openFromBottomAnim() {
        getActivity().overridePendingTransition(R.anim.a3, R.anim.v);
    }

    public void backToBottomAnim() {
        getActivity().overridePendingTransition(R.anim.v, R.anim.a6);
    }

    /**
     * Every activity started from this fragment gets the open transition, with or without a result
     * request.
     */
    @Override public void startActivity(Intent intent) {
        super.startActivity(intent);
        openAnim();
    }

    @Override public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        openAnim();
    }

    /**
     * Does nothing when the fragment is not attached, because there is no window to change.
     */
    public void setBackgroundAlpha(float alpha) {
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * The activity and its LayoutParams are captured once, so each frame writes to the same window
     * even if the fragment detaches mid-animation.
     */
    public void setBackgroundAlpha(float startAlpha, float endAlpha, int duration) {
        final Activity activity = getActivity();
        if (activity != null) {
            final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            ValueAnimator valueAnimator =
                    ValueAnimator.ofFloat(startAlpha, endAlpha).setDuration(duration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    lp.alpha = (float) animation.getAnimatedValue();
                    activity.getWindow().setAttributes(lp);
                }
            });
            valueAnimator.start();
        }
    }

    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    /**
     * Streams composed with this complete when the given event is emitted.
     */
    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * RxLifecycleAndroid ends the stream at the event that pairs with the one current at
     * subscription, for example STOP for a subscription made after START.
     */
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override public void onPause() {
        // PAUSE, STOP, DESTROY_VIEW, DESTROY and DETACH are emitted before their super calls so
        // that bound work stops before the framework tears anything down.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
