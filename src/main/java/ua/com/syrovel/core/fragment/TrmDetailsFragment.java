/*
 * Shows one terminal's details in a dialog built from a Trm copied into the fragment arguments,
 * and offers two actions based on them. The map button opens TrmMapActivity with the coordinates
 * and some labels when the Google Play services check passes, and otherwise only shows a toast
 * asking to install them. The create button closes this dialog and opens a TaskCreateFragment for
 * the terminal's id. The title is set in onActivityCreated, once the dialog exists.
 */
package ua.com.syrovel.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ua.com.syrovel.core.BmsAbstractActivity;
import ua.com.syrovel.core.R;
import ua.com.syrovel.core.TrmMapActivity;
import ua.com.syrovel.core.entity.Trm;

public class TrmDetailsFragment extends DialogFragment {

    /*
     * диалог для просмотра дополнительных данных по ТСО
     */
    private FragmentManager fm;

    /**
     * Values are copied into the arguments bundle, so they are still there when the fragment is
     * recreated. The keys are read back in onCreateView and in the click handlers, and renaming
     * one means changing both places.
     */
    public static TrmDetailsFragment newInstance(Trm trm, FragmentManager fr) {
        TrmDetailsFragment f = new TrmDetailsFragment();

        Bundle b = new Bundle();
        b.putString("orgSortD", trm.getOrgSort());
        b.putString("serialSortD", trm.getSerialSort());
        b.putString("regionSortD", trm.getRegionSort());
        b.putString("adressSortD", trm.getAdressSort());
        b.putString("modelSortD", trm.getModelSort());
        b.putString("citySortD", trm.getCitySort());
        b.putString("pcSortD", trm.getPcSort());
        b.putString("uvrSortD", trm.getUvrSort());
        // The terminal number from getNumSort is stored as an int and becomes the argument of
        // TaskCreateFragment.newInstance.
        b.putInt("trmId", trm.getNumSort());

        // Coordinates are kept as doubles and go unchanged into the map intent.
        b.putDouble("lat", trm.getLatSort());
        b.putDouble("lon", trm.getLonSort());
        f.setArguments(b);
        f.fm = fr;
        // Uses the same CustomDialog style as TaskFilterFragment.
        f.setStyle(STYLE_NORMAL, R.style.CustomDialog);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Each TextView id below matches its argument key; a missing key shows as empty text,
        // since getString returns null for it.
        View view = inflater.inflate(R.layout.trm_details, container, false);

        ((TextView) view.findViewById(R.id.orgSortD)).setText(getArguments()
                .getString("orgSortD"));
        ((TextView) view.findViewById(R.id.serialSortD)).setText(getArguments()
                .getString("serialSortD"));
        ((TextView) view.findViewById(R.id.regionSortD)).setText(getArguments()
                .getString("regionSortD"));
        ((TextView) view.findViewById(R.id.citySortD)).setText(getArguments()
                .getString("citySortD"));
        ((TextView) view.findViewById(R.id.adressSortD)).setText(getArguments()
                .getString("adressSortD"));
        ((TextView) view.findViewById(R.id.modelSortD)).setText(getArguments()
                .getString("modelSortD"));
        ((TextView) view.findViewById(R.id.pcSortD)).setText(getArguments()
                .getString("pcSortD"));
        ((TextView) view.findViewById(R.id.uvrSortD)).setText(getArguments()
                .getString("uvrSortD"));

        Button showOnMapButton = (Button) view.findViewById(R.id.showOnMapD);
        Button createTask = (Button) view.findViewById(R.id.createTaskD);
        /* при нажатии на кнопку, проверка доступности сервисов Google */
        showOnMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check fails the dialog stays open and only a long toast is shown.
                if (!BmsAbstractActivity.checkGooglePlayServiceAvailability(
                        getActivity(), -1)) {
                    Toast.makeText(getActivity(), "Установите Сервисы Google Play!",
                            Toast.LENGTH_LONG).show();
                } else {

                    // Dismissed first, so the dialog is not left open under the map screen.
                    dismiss();

                    Intent map = new Intent(getActivity(), TrmMapActivity.class);
                    // The intent reuses the argument values under the keys lat, lon, city, adress,
                    // org and model, and the receiving activity has to read these exact names.
                    map.putExtra("lat", getArguments().getDouble("lat"));
                    map.putExtra("lon", getArguments().getDouble("lon"));
                    map.putExtra("city", getArguments().getString("citySortD"));
                    map.putExtra("adress", getArguments()
                            .getString("adressSortD"));
                    map.putExtra("org", getArguments().getString("orgSortD"));
                    map.putExtra("model", getArguments().getString("modelSortD"));
                    startActivity(map);
                }
            }
        });

        createTask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The creation dialog is shown on this fragment's own manager, which a recreated
                // dialog gets from its new activity, after this dialog is dismissed.
                dismiss();
                TaskCreateFragment cf = TaskCreateFragment
                        .newInstance(getArguments().getInt("trmId"));
                cf.show(getFragmentManager(), "Task creation");
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // By onActivityCreated the DialogFragment has created its dialog, so getDialog returns it
        // and the title can be set.
        this.getDialog().setTitle("Детальная информация");
    }
}
