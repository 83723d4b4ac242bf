package melratro.vison.com.ceshi.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import melratro.vison.com.ceshi.R;

/**
 * Binds views for HelpActivity. Each findRequiredView throws if the layout lacks that id, so
 * activity_help must contain all five.
 */
public class HelpActivity$$ViewBinder<T extends melratro.vison.com.ceshi.activity.HelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_help_gif, "field 'imgHelpGif'");
    target.imgHelpGif = finder.castView(view, R.id.img_help_gif, "field 'imgHelpGif'");
    // img_help is both a field and a click target (nine quick taps open the log list).
    view = finder.findRequiredView(source, R.id.img_help, "field 'imgHelp' and method 'onClick'");
    target.imgHelp = finder.castView(view, R.id.img_help, "field 'imgHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.img_help2, "field 'imgHelp2'");
    target.imgHelp2 = finder.castView(view, R.id.img_help2, "field 'imgHelp2'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // The debouncing listener drops extra clicks that arrive in the same frame.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Only the fields are cleared here. The click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.imgHelpGif = null;
    target.imgHelp = null;
    target.imgHelp2 = null;
    target.tvTitle = null;
  }
}
