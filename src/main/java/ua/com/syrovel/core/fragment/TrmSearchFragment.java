/*
 * Shows a search field prefilled with the pc number stored in the application's TrmFilterEntity.
 * Tapping the search button passes the field's current text to the host activity, which must
 * implement OnSearchListener.
 */
package ua.com.syrovel.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import ua.com.syrovel.core.BmsApplication;
import ua.com.syrovel.core.R;

public class TrmSearchFragment extends Fragment {

    private OnSearchListener onSearchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trm_search_item, container, false);

        final EditText pcNum = (EditText) view.findViewById(R.id.searchId);
        // The text is read from the shared filter entity each time the view is created.
        String num = ((BmsApplication) getActivity().getApplication()).getTrmFilterEntity().getPcNum();
        pcNum.setText(num);
        ImageButton search = (ImageButton) view.findViewById(R.id.findByPcNum);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is passed on as typed, including an empty string.
                String pcNumValue = pcNum.getText().toString();
                onSearchListener.onSearchItemAdded(pcNumValue);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnSearchListener fails here with a ClassCastException
            // naming the context.
            onSearchListener = (OnSearchListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TrmSearchFragment.OnSearchListener");
        }
    }

    public interface OnSearchListener {
        void onSearchItemAdded(String id);
    }
}
