/*
 * Shows a task-number field prefilled from the application's shared TaskFilterEntity and, when the
 * search button is tapped, passes the field's text to the host activity through OnSearchListener.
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

/**
 * фрагмент поиска одной заявки, поиск выполняется по номеру заявки
 */
public class TaskSearchFragment extends Fragment {

	private OnSearchListener onSearchListener;

	public interface OnSearchListener {

		void onSearchItemAdded(String taskId);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.task_search_item, container,
				false);
		final EditText taskNum = (EditText) view.findViewById(R.id.searchId);
		// Prefilling from the shared entity shows its current task id each time the view is
		// created; a null id leaves the field empty.
		String num = ((BmsApplication) getActivity().getApplication())
				.getTaskFilterEntity().getTaskId();
		taskNum.setText(num);

		ImageButton search = (ImageButton) view
				.findViewById(R.id.findByPcNum);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is sent as typed, including an empty string; nothing here checks it.
				String taskId = taskNum.getText().toString();
				/*
				 * отправить данные введенные в поле номера заявки в основную
				 * активити для выполнения запроса
				 */
				onSearchListener.onSearchItemAdded(taskId);
			}
		});
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host activity must implement OnSearchListener, otherwise attaching fails with a
			// ClassCastException naming the interface.
			onSearchListener = (OnSearchListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement TaskSearchFragment.OnSearchListener");
		}
	}

}
