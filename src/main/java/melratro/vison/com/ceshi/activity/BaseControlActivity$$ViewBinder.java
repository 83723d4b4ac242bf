/*
 * Binds the views of the control screen layout to the fields of a BaseControlActivity, and clears
 * them again. bind looks up each of forty ids in the given source through the ButterKnife finder,
 * casts each view to the type of its field and stores it on the target. unbind sets the same forty
 * fields to null. bind must run after the layout is set, because any lookup that finds nothing
 * throws and stops the rest of the binding, and the fields stay set until unbind is called.
 */
package melratro.vison.com.ceshi.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.RockerView;
import com.ws.maplibrary.CustomMapView;

import melratro.vison.com.ceshi.R;

/**
 * The type parameter lets this binder fill a BaseControlActivity or any subclass of it, since it
 * writes only fields declared on BaseControlActivity. Those fields are package-private, so this
 * class in the same package can assign them directly.
 */
public class BaseControlActivity$$ViewBinder<T extends BaseControlActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines reuses the local view. findRequiredView resolves the id against source and
   * throws an IllegalStateException carrying the quoted field text if the id is absent. castView
   * then converts the view to the field's declared type, inferred from the assignment, and fails
   * with the same text on a type mismatch. Bindings run in the order shown, so a failure leaves
   * earlier fields set and later ones untouched.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups start with the map view and end with the return-flight button; each one is
    // independent of the others, so reordering them changes only which fields are already set when
    // a lookup fails.
    view = finder.findRequiredView(source, R.id.custom_mapview, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.custom_mapview, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.button_vr_gps, "field 'buttonVrGps'");
    target.buttonVrGps = finder.castView(view, R.id.button_vr_gps, "field 'buttonVrGps'");
    view = finder.findRequiredView(source, R.id.button_video, "field 'videoBtn'");
    target.videoBtn = finder.castView(view, R.id.button_video, "field 'videoBtn'");
    // The record timer is bound as a Chronometer, the type the activity needs to reset its base
    // and start and stop it for each recording.
    view = finder.findRequiredView(source, R.id.video_time_button, "field 'videoTimeButton'");
    target.videoTimeButton = finder.castView(view, R.id.video_time_button, "field 'videoTimeButton'");
    view = finder.findRequiredView(source, R.id.button_media_gps, "field 'mediaBtn'");
    target.mediaBtn = finder.castView(view, R.id.button_media_gps, "field 'mediaBtn'");
    view = finder.findRequiredView(source, R.id.button_photo, "field 'photoBtn'");
    target.photoBtn = finder.castView(view, R.id.button_photo, "field 'photoBtn'");
    view = finder.findRequiredView(source, R.id.button_rev_gps, "field 'buttonRevGps'");
    target.buttonRevGps = finder.castView(view, R.id.button_rev_gps, "field 'buttonRevGps'");
    view = finder.findRequiredView(source, R.id.button_voice, "field 'voiceBtn'");
    target.voiceBtn = finder.castView(view, R.id.button_voice, "field 'voiceBtn'");
    view = finder.findRequiredView(source, R.id.imageBg_gps, "field 'imageBgGps'");
    target.imageBgGps = finder.castView(view, R.id.imageBg_gps, "field 'imageBgGps'");
    // Both rockers are bound as RockerView. The activity hides them right after binding, so they
    // must still exist in the layout even though they start invisible.
    view = finder.findRequiredView(source, R.id.rocker_left, "field 'leftRocker'");
    target.leftRocker = finder.castView(view, R.id.rocker_left, "field 'leftRocker'");
    view = finder.findRequiredView(source, R.id.rocker_right, "field 'rightRocker'");
    target.rightRocker = finder.castView(view, R.id.rocker_right, "field 'rightRocker'");
    view = finder.findRequiredView(source, R.id.button_control, "field 'buttonControl'");
    target.buttonControl = finder.castView(view, R.id.button_control, "field 'buttonControl'");
    view = finder.findRequiredView(source, R.id.button_follow, "field 'followBtn'");
    target.followBtn = finder.castView(view, R.id.button_follow, "field 'followBtn'");
    view = finder.findRequiredView(source, R.id.button_fly, "field 'flyBtn'");
    target.flyBtn = finder.castView(view, R.id.button_fly, "field 'flyBtn'");
    view = finder.findRequiredView(source, R.id.button_land, "field 'landBtn'");
    target.landBtn = finder.castView(view, R.id.button_land, "field 'landBtn'");
    // sendBtn and deleteBtn are plain Button fields, so their layout views only need to be Buttons
    // rather than CustomButtons like most of the others.
    view = finder.findRequiredView(source, R.id.button_send, "field 'sendBtn'");
    target.sendBtn = finder.castView(view, R.id.button_send, "field 'sendBtn'");
    view = finder.findRequiredView(source, R.id.button_delete, "field 'deleteBtn'");
    target.deleteBtn = finder.castView(view, R.id.button_delete, "field 'deleteBtn'");
    view = finder.findRequiredView(source, R.id.unlock_btn, "field 'unlockBtn'");
    target.unlockBtn = finder.castView(view, R.id.unlock_btn, "field 'unlockBtn'");
    view = finder.findRequiredView(source, R.id.button_plane_power, "field 'planePower'");
    target.planePower = finder.castView(view, R.id.button_plane_power, "field 'planePower'");
    view = finder.findRequiredView(source, R.id.power, "field 'powerText'");
    target.powerText = finder.castView(view, R.id.power, "field 'powerText'");
    view = finder.findRequiredView(source, R.id.gps_hint, "field 'gpsHint'");
    target.gpsHint = finder.castView(view, R.id.gps_hint, "field 'gpsHint'");
    view = finder.findRequiredView(source, R.id.distance_text, "field 'distanceText'");
    target.distanceText = finder.castView(view, R.id.distance_text, "field 'distanceText'");
    view = finder.findRequiredView(source, R.id.height_text, "field 'heightText'");
    target.heightText = finder.castView(view, R.id.height_text, "field 'heightText'");
    view = finder.findRequiredView(source, R.id.ds_text, "field 'dsText'");
    target.dsText = finder.castView(view, R.id.ds_text, "field 'dsText'");
    view = finder.findRequiredView(source, R.id.vs_text, "field 'vsText'");
    target.vsText = finder.castView(view, R.id.vs_text, "field 'vsText'");
    view = finder.findRequiredView(source, R.id.gps_text, "field 'gpsText'");
    target.gpsText = finder.castView(view, R.id.gps_text, "field 'gpsText'");
    view = finder.findRequiredView(source, R.id.button_cycle, "field 'cycleBtn'");
    target.cycleBtn = finder.castView(view, R.id.button_cycle, "field 'cycleBtn'");
    view = finder.findRequiredView(source, R.id.button_flight_line, "field 'flightLineBtn'");
    target.flightLineBtn = finder.castView(view, R.id.button_flight_line, "field 'flightLineBtn'");
    // dataText, gpsLl, powerLl and setLl are LinearLayout containers despite some text-like names;
    // the cast checks against LinearLayout, not TextView.
    view = finder.findRequiredView(source, R.id.data_text, "field 'dataText'");
    target.dataText = finder.castView(view, R.id.data_text, "field 'dataText'");
    view = finder.findRequiredView(source, R.id.gps_ll, "field 'gpsLl'");
    target.gpsLl = finder.castView(view, R.id.gps_ll, "field 'gpsLl'");
    view = finder.findRequiredView(source, R.id.power_ll, "field 'powerLl'");
    target.powerLl = finder.castView(view, R.id.power_ll, "field 'powerLl'");
    view = finder.findRequiredView(source, R.id.setting_ll, "field 'setLl'");
    target.setLl = finder.castView(view, R.id.setting_ll, "field 'setLl'");
    // The ornament list is bound as a support RecyclerView, so the layout must use that class for
    // this id or the cast fails.
    view = finder.findRequiredView(source, R.id.face_ornament_rv, "field 'faceOrnamentRv'");
    target.faceOrnamentRv = finder.castView(view, R.id.face_ornament_rv, "field 'faceOrnamentRv'");
    view = finder.findRequiredView(source, R.id.gyro_calibration_btn, "field 'gyroCalibrationBtn'");
    target.gyroCalibrationBtn = finder.castView(view, R.id.gyro_calibration_btn, "field 'gyroCalibrationBtn'");
    view = finder.findRequiredView(source, R.id.level_calibration_btn, "field 'levelCalibrationBtn'");
    target.levelCalibrationBtn = finder.castView(view, R.id.level_calibration_btn, "field 'levelCalibrationBtn'");
    view = finder.findRequiredView(source, R.id.music_btn, "field 'musicBtn'");
    target.musicBtn = finder.castView(view, R.id.music_btn, "field 'musicBtn'");
    view = finder.findRequiredView(source, R.id.button_back_gps, "field 'buttonBackGps'");
    target.buttonBackGps = finder.castView(view, R.id.button_back_gps, "field 'buttonBackGps'");
    view = finder.findRequiredView(source, R.id.button_fly_record, "field 'buttonFlyRecord'");
    target.buttonFlyRecord = finder.castView(view, R.id.button_fly_record, "field 'buttonFlyRecord'");
    view = finder.findRequiredView(source, R.id.button_fly_setting, "field 'buttonFlySetting'");
    target.buttonFlySetting = finder.castView(view, R.id.button_fly_setting, "field 'buttonFlySetting'");
    view = finder.findRequiredView(source, R.id.button_fly_back, "field 'backFlyBtn'");
    target.backFlyBtn = finder.castView(view, R.id.button_fly_back, "field 'backFlyBtn'");
  }

  /**
   * Releases the same forty references in the same order, so the view tree can be collected while
   * the activity object lives on. After this call, any use of these fields by the activity meets
   * null.
   */
  @Override public void unbind(T target) {
    target.mapView = null;
    target.buttonVrGps = null;
    target.videoBtn = null;
    target.videoTimeButton = null;
    target.mediaBtn = null;
    target.photoBtn = null;
    target.buttonRevGps = null;
    target.voiceBtn = null;
    target.imageBgGps = null;
    target.leftRocker = null;
    target.rightRocker = null;
    target.buttonControl = null;
    target.followBtn = null;
    target.flyBtn = null;
    target.landBtn = null;
    target.sendBtn = null;
    target.deleteBtn = null;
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
    target.dataText = null;
    target.gpsLl = null;
    target.powerLl = null;
    target.setLl = null;
    target.faceOrnamentRv = null;
    target.gyroCalibrationBtn = null;
    target.levelCalibrationBtn = null;
    target.musicBtn = null;
    target.buttonBackGps = null;
    target.buttonFlyRecord = null;
    target.buttonFlySetting = null;
    target.backFlyBtn = null;
  }
}
