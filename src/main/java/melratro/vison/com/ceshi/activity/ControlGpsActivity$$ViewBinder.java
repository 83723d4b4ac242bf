/*
 * Binds the views of a ControlGpsActivity layout to the activity's fields and sends their clicks
 * to it. ButterKnife calls bind with a Finder and a source object, and unbind later to clear the
 * fields. bind looks up each view by its resource id and casts it to the field's declared type.
 * For views that also take clicks, it attaches a debouncing listener that forwards the clicked
 * view to the target's single onClick method. unbind then sets every field that bind filled back
 * to null, so the activity holds no view references after teardown.
 */
package melratro.vison.com.ceshi.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import melratro.vison.com.ceshi.R;

/**
 * The type bound is T extends ControlGpsActivity, so a subclass of the activity can be bound by
 * this same binder. Every field assigned below is written directly on target, so each must stay
 * visible to this package. Renaming or making one private breaks this class.
 */
public class ControlGpsActivity$$ViewBinder<T extends ControlGpsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the supplied Finder searches: the activity itself or a root view, depending
   * on which Finder ButterKnife passes. Lookups run in the order written. If one throws, the
   * fields assigned before it are set and the later ones stay null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single scratch reference is reused. For each clickable view it holds the looked-up view
    // long enough to both cast it into a field and attach a listener to the same instance.
    View view;
    // findRequiredView fails with an exception if the id is not in the searched hierarchy.
    // castView fails if the view is not assignable to the field's type. The quoted description
    // string only appears in those error messages.
    target.imageBgGps = finder.castView(finder.findRequiredView(source, R.id.imageBg_gps, "field 'imageBgGps'"), R.id.imageBg_gps, "field 'imageBgGps'");
    target.middleRl = finder.castView(finder.findRequiredView(source, R.id.middle_rl, "field 'middleRl'"), R.id.middle_rl, "field 'middleRl'");
    // The description names both the field and the onClick method, so an error for a missing
    // button_control reports both bindings that depend on it.
    view = finder.findRequiredView(source, R.id.button_control, "field 'buttonControl' and method 'onClick'");
    target.buttonControl = finder.castView(view, R.id.button_control, "field 'buttonControl'");
    // DebouncingOnClickListener only calls doClick when its enabled flag is set. It clears the
    // flag on a click and restores it on a later main-thread post. The flag is shared by every
    // such listener, so a second tap on this or any other bound button before that post is dropped
    // rather than delivered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view in this binder forwards to the same target.onClick(v). The activity
        // can only tell buttons apart from the passed view, for example by its id, so a new button
        // needs its case handled there.
        target.onClick(v);
      }
    });
    target.rockerLeft = finder.castView(finder.findRequiredView(source, R.id.rocker_left, "field 'rockerLeft'"), R.id.rocker_left, "field 'rockerLeft'");
    target.rockerRight = finder.castView(finder.findRequiredView(source, R.id.rocker_right, "field 'rockerRight'"), R.id.rocker_right, "field 'rockerRight'");
    view = finder.findRequiredView(source, R.id.button_rev_gps, "field 'buttonRevGps' and method 'onClick'");
    target.buttonRevGps = finder.castView(view, R.id.button_rev_gps, "field 'buttonRevGps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_vr_gps, "field 'buttonVrGps' and method 'onClick'");
    target.buttonVrGps = finder.castView(view, R.id.button_vr_gps, "field 'buttonVrGps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The map view is found by custom_mapview, not by a name matching the field. Renaming the
    // layout id means changing both occurrences here.
    target.mapView = finder.castView(finder.findRequiredView(source, R.id.custom_mapview, "field 'mapView'"), R.id.custom_mapview, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.button_follow, "field 'followBtn' and method 'onClick'");
    target.followBtn = finder.castView(view, R.id.button_follow, "field 'followBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_video, "field 'videoBtn' and method 'onClick'");
    target.videoBtn = finder.castView(view, R.id.button_video, "field 'videoBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_fly_back, "field 'backFlyBtn' and method 'onClick'");
    target.backFlyBtn = finder.castView(view, R.id.button_fly_back, "field 'backFlyBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_fly, "field 'flyBtn' and method 'onClick'");
    target.flyBtn = finder.castView(view, R.id.button_fly, "field 'flyBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_land, "field 'landBtn' and method 'onClick'");
    target.landBtn = finder.castView(view, R.id.button_land, "field 'landBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_voice, "field 'voiceBtn' and method 'onClick'");
    target.voiceBtn = finder.castView(view, R.id.button_voice, "field 'voiceBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_send, "field 'sendBtn' and method 'onClick'");
    target.sendBtn = finder.castView(view, R.id.button_send, "field 'sendBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_delete, "field 'deleteBtn' and method 'onClick'");
    target.deleteBtn = finder.castView(view, R.id.button_delete, "field 'deleteBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_delete_last, "field 'deleteLastBtn' and method 'onClick'");
    target.deleteLastBtn = finder.castView(view, R.id.button_delete_last, "field 'deleteLastBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.unlock_btn, "field 'unlockBtn' and method 'onClick'");
    target.unlockBtn = finder.castView(view, R.id.unlock_btn, "field 'unlockBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here to gpsText, the lookups only fill fields and attach no listener. A click on any of
    // these views is not forwarded to onClick by this binder.
    target.planePower = finder.castView(finder.findRequiredView(source, R.id.button_plane_power, "field 'planePower'"), R.id.button_plane_power, "field 'planePower'");
    target.powerText = finder.castView(finder.findRequiredView(source, R.id.power, "field 'powerText'"), R.id.power, "field 'powerText'");
    target.gpsHint = finder.castView(finder.findRequiredView(source, R.id.gps_hint, "field 'gpsHint'"), R.id.gps_hint, "field 'gpsHint'");
    target.distanceText = finder.castView(finder.findRequiredView(source, R.id.distance_text, "field 'distanceText'"), R.id.distance_text, "field 'distanceText'");
    target.heightText = finder.castView(finder.findRequiredView(source, R.id.height_text, "field 'heightText'"), R.id.height_text, "field 'heightText'");
    target.dsText = finder.castView(finder.findRequiredView(source, R.id.ds_text, "field 'dsText'"), R.id.ds_text, "field 'dsText'");
    target.vsText = finder.castView(finder.findRequiredView(source, R.id.vs_text, "field 'vsText'"), R.id.vs_text, "field 'vsText'");
    target.gpsText = finder.castView(finder.findRequiredView(source, R.id.gps_text, "field 'gpsText'"), R.id.gps_text, "field 'gpsText'");
    view = finder.findRequiredView(source, R.id.button_cycle, "field 'cycleBtn' and method 'onClick'");
    target.cycleBtn = finder.castView(view, R.id.button_cycle, "field 'cycleBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_flight_line, "field 'flightLineBtn' and method 'onClick'");
    target.flightLineBtn = finder.castView(view, R.id.button_flight_line, "field 'flightLineBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.videoTimeButton = finder.castView(finder.findRequiredView(source, R.id.video_time_button, "field 'videoTimeButton'"), R.id.video_time_button, "field 'videoTimeButton'");
    view = finder.findRequiredView(source, R.id.button_media_gps, "field 'mediaBtn' and method 'onClick'");
    target.mediaBtn = finder.castView(view, R.id.button_media_gps, "field 'mediaBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.dataText = finder.castView(finder.findRequiredView(source, R.id.data_text, "field 'dataText'"), R.id.data_text, "field 'dataText'");
    // gps_ll is bound as a clickable container, not a button. Taps anywhere inside it that child
    // views do not consume reach onClick through the same shared debounce.
    view = finder.findRequiredView(source, R.id.gps_ll, "field 'gpsLl' and method 'onClick'");
    target.gpsLl = finder.castView(view, R.id.gps_ll, "field 'gpsLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.powerLl = finder.castView(finder.findRequiredView(source, R.id.power_ll, "field 'powerLl'"), R.id.power_ll, "field 'powerLl'");
    target.setLl = finder.castView(finder.findRequiredView(source, R.id.setting_ll, "field 'setLl'"), R.id.setting_ll, "field 'setLl'");
    view = finder.findRequiredView(source, R.id.button_photo, "field 'photoBtn' and method 'onClick'");
    target.photoBtn = finder.castView(view, R.id.button_photo, "field 'photoBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // faceOrnamentRv is cast to whatever type the field declares. If the layout element's class
    // differs, castView fails during bind.
    target.faceOrnamentRv = finder.castView(finder.findRequiredView(source, R.id.face_ornament_rv, "field 'faceOrnamentRv'"), R.id.face_ornament_rv, "field 'faceOrnamentRv'");
    view = finder.findRequiredView(source, R.id.gyro_calibration_btn, "field 'gyroCalibrationBtn' and method 'onClick'");
    target.gyroCalibrationBtn = finder.castView(view, R.id.gyro_calibration_btn, "field 'gyroCalibrationBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.level_calibration_btn, "field 'levelCalibrationBtn' and method 'onClick'");
    target.levelCalibrationBtn = finder.castView(view, R.id.level_calibration_btn, "field 'levelCalibrationBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.music_btn, "field 'musicBtn' and method 'onClick'");
    target.musicBtn = finder.castView(view, R.id.music_btn, "field 'musicBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.gyro_room, "field 'gyroRoom' and method 'onClick'");
    target.gyroRoom = finder.castView(view, R.id.gyro_room, "field 'gyroRoom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.gyro_cloud_up, "field 'gyroCloudUp' and method 'onClick'");
    target.gyroCloudUp = finder.castView(view, R.id.gyro_cloud_up, "field 'gyroCloudUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.gyro_cloud_down, "field 'gyroCloudDown' and method 'onClick'");
    target.gyroCloudDown = finder.castView(view, R.id.gyro_cloud_down, "field 'gyroCloudDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_ges, "field 'buttonGes' and method 'onClick'");
    target.buttonGes = finder.castView(view, R.id.button_ges, "field 'buttonGes'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // handCountDownTv is display-only here: it gets a field but no click listener.
    target.handCountDownTv = finder.castView(finder.findRequiredView(source, R.id.hand_count_down_tv, "field 'handCountDownTv'"), R.id.hand_count_down_tv, "field 'handCountDownTv'");
    view = finder.findRequiredView(source, R.id.button_fly_setting, "field 'setBtn' and method 'onClick'");
    target.setBtn = finder.castView(view, R.id.button_fly_setting, "field 'setBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.zoom_btn, "field 'zoomBtn' and method 'onClick'");
    target.zoomBtn = finder.castView(view, R.id.zoom_btn, "field 'zoomBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.zoom_in_btn, "field 'zoomInBtn' and method 'onClick'");
    target.zoomInBtn = finder.castView(view, R.id.zoom_in_btn, "field 'zoomInBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.zoom_out_btn, "field 'zoomOutBtn' and method 'onClick'");
    target.zoomOutBtn = finder.castView(view, R.id.zoom_out_btn, "field 'zoomOutBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.stop_btn, "field 'stopBtn' and method 'onClick'");
    target.stopBtn = finder.castView(view, R.id.stop_btn, "field 'stopBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // button_back_gps has a listener but no field. The description mentions only the method, and
    // unbind has nothing to clear for it, so the activity cannot reach this view through a field.
    view = finder.findRequiredView(source, R.id.button_back_gps, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // button_fly_record is handled the same way as button_back_gps: its clicks go to onClick and
    // no field holds the view.
    view = finder.findRequiredView(source, R.id.button_fly_record, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * unbind clears, in the order bind assigned them, exactly the fields that bind filled. The click
   * listeners attached in bind stay on their views, so a view that is still alive can still call
   * target.onClick.
   */
  @Override public void unbind(T target) {
    // Setting each field to null drops the activity's references to the inflated views. Code that
    // reads these fields after unbind gets null.
    target.imageBgGps = null;
    target.middleRl = null;
    target.buttonControl = null;
    target.rockerLeft = null;
    target.rockerRight = null;
    target.buttonRevGps = null;
    target.buttonVrGps = null;
    target.mapView = null;
    target.followBtn = null;
    target.videoBtn = null;
    target.backFlyBtn = null;
    target.flyBtn = null;
    target.landBtn = null;
    target.voiceBtn = null;
    target.sendBtn = null;
    target.deleteBtn = null;
    target.deleteLastBtn = null;
    target.unlockBtn = null;
    target.planePower = null;
    target.powerText = null;
    target.gpsHint = null;
    target.distanceText = null;
    target.heightText = null;
    target.dsText = null;
    target.vsText = null;
    target.gpsText = null;
    target.cycleBtn = null;
    target.flightLineBtn = null;
    target.videoTimeButton = null;
    target.mediaBtn = null;
    target.dataText = null;
    target.gpsLl = null;
    target.powerLl = null;
    target.setLl = null;
    target.photoBtn = null;
    target.faceOrnamentRv = null;
    target.gyroCalibrationBtn = null;
    target.levelCalibrationBtn = null;
    target.musicBtn = null;
    target.gyroRoom = null;
    target.gyroCloudUp = null;
    target.gyroCloudDown = null;
    target.buttonGes = null;
    target.handCountDownTv = null;
    target.setBtn = null;
    target.zoomBtn = null;
    target.zoomInBtn = null;
    target.zoomOutBtn = null;
    // stopBtn is the last field bind assigns. The two listener-only views that follow it in bind
    // have no field, so nothing more is cleared.
    target.stopBtn = null;
  }
}
