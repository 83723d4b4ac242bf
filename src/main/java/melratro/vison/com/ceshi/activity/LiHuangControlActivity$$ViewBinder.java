/*
 * Wires the click handlers of the control screen. The base binder first binds its own views, then
 * each of nine button ids is looked up in the source and given a DebouncingOnClickListener that
 * forwards to the target's click method. That method tells the buttons apart by view id. Because
 * findRequiredView is used, a layout missing any of these ids fails at bind time instead of
 * leaving a button without a handler.
 */
package melratro.vison.com.ceshi.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import melratro.vison.com.ceshi.R;

public class LiHuangControlActivity$$ViewBinder<T extends LiHuangControlActivity> extends BaseControlActivity$$ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first, so the fields the activity inherits are set before any
        // listener here can fire.
        super.bind(finder, target, source);
        View view;
        // The quoted description is used only in ButterKnife's error if the view is absent. The
        // same local is reused for each button, since no field keeps these views.
        view = finder.findRequiredView(source, R.id.button_control, "method 'click'");
        // ButterKnife's debouncing ignores further clicks on any debounced view until the reset
        // posted after the first click has run on the main thread, so a fast double tap is handled
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = finder.findRequiredView(source, R.id.button_cycle, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = finder.findRequiredView(source, R.id.button_follow, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = finder.findRequiredView(source, R.id.button_fly_back, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = finder.findRequiredView(source, R.id.button_fly, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = finder.findRequiredView(source, R.id.button_land, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = finder.findRequiredView(source, R.id.unlock_btn, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = finder.findRequiredView(source, R.id.button_delete, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = finder.findRequiredView(source, R.id.button_send, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the base class's fields need clearing. The listeners set here stay on views that
        // this binder never stores.
        super.unbind(target);

    }
}
