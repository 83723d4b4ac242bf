/*
 * Connects HelpActivity2 to its layout: help_img is stored in the helpImg field, and help_img,
 * iv_back and warn_show each get a debouncing listener. Every listener hands the click to the
 * target's onClick, which tells the views apart by id. findRequiredView fails when an id is absent
 * from the layout.
 */
package melratro.vison.com.ceshi.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import melratro.vison.com.ceshi.R;

public class HelpActivity2$$ViewBinder<T extends melratro.vison.com.ceshi.activity.HelpActivity2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.help_img, "field 'helpImg' and method 'onClick'");
    target.helpImg = finder.castView(view, R.id.help_img, "field 'helpImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.warn_show, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Only the field is cleared; the three listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.helpImg = null;
  }
}
