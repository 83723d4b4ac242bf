/*
 * Looks up four required views in the HelpImagePageActivity layout and stores each in the target's
 * matching field with a typed cast. No listeners are attached here; the activity sets its own.
 * unbind nulls all four fields.
 */
package melratro.vison.com.ceshi.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.IndicatorView;

import melratro.vison.com.ceshi.R;

public class HelpImagePageActivity$$ViewBinder<T extends melratro.vison.com.ceshi.activity.HelpImagePageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_vp, "field 'contentVp'");
    // The explicit type argument fixes the cast to ViewPager; a view of another class under this
    // id fails the cast at bind time.
    target.contentVp = finder.<ViewPager>castView(view, R.id.content_vp, "field 'contentVp'");
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = finder.<CustomButton>castView(view, R.id.back_btn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.indicatorView, "field 'indicatorView'");
    target.indicatorView = finder.<IndicatorView>castView(view, R.id.indicatorView, "field 'indicatorView'");
    view = finder.findRequiredView(source, R.id.log_btn, "field 'logBtn'");
    target.logBtn = finder.<CustomButton>castView(view, R.id.log_btn, "field 'logBtn'");
  }

  @Override public void unbind(T target) {
    target.contentVp = null;
    target.backBtn = null;
    target.indicatorView = null;
    target.logBtn = null;
  }
}
