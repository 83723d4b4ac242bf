/*
 * Reads every flight record from the database once, in onCreate on the main thread, and binds the
 * rows through an inline ArrayAdapter. The back button only closes the screen. The list does not
 * refresh while the activity stays open.
 */
package melratro.vison.com.ceshi.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdelix.baselibrary.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.mode.FlightBean;
import melratro.vison.com.ceshi.mode.FlightDao;

/**
 * Lists the saved flight records, newest first: start time, maximum altitude (m), distance (m)
 * and speed (m/s). Shows a text instead when there are none.
 */
public class PlaneRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_plane_record);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // One formatter serves every row, so getView does not build one per row; it uses the
        // device locale.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        ListView listView = findViewById(R.id.record_lv);
        // record_empty_tv is shown in place of the list whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.record_empty_tv));
        // Resource id 0 is passed because getView inflates item_plane_record itself and never uses
        // the base adapter's inflation.
        listView.setAdapter(new ArrayAdapter<FlightBean>(getContext(), 0,
                new FlightDao(getContext()).findAll()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled row is reused as it is, and only its texts are rewritten below.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_plane_record, parent, false);
                }
                // getDate is epoch ms. The values string receives altitude, distance and speed in
                // that order as floats, so the placeholders in record_values must match that order
                // and type.
                FlightBean bean = getItem(position);
                ((TextView) view.findViewById(R.id.record_date_tv)).setText(format.format(new Date(bean.getDate())));
                ((TextView) view.findViewById(R.id.record_values_tv)).setText(getContext().getString(
                        R.string.record_values, bean.getAltitude(), bean.getDistance(), bean.getSpeed()));
                return view;
            }
        });
    }
}
