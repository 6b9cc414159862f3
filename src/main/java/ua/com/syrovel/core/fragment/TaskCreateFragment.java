/*
 * Shows a dialog for filing a task on one terminal: the user picks a task type from a spinner and
 * types a description. On confirm it builds a TaskRegData from the terminal id in the fragment
 * arguments, the mapped type id and the text, dismisses itself and passes the data to the host's
 * TaskCreateListener. newInstance must be used so the arguments carry trmId, and the host must
 * implement the listener.
 */
package ua.com.syrovel.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import ua.com.syrovel.core.R;
import ua.com.syrovel.core.entity.TaskRegData;

public class TaskCreateFragment extends DialogFragment {

	private TaskCreateListener listener;
	/**
	 * Stays 0 until onItemSelected runs; after that it holds the type code of the selected spinner
	 * position.
	 */
	private int taskTypeId;
	/**
	 * The array index of each name is the spinner position that the switch maps to a type code.
	 */
	private String[] taskTypeNames = {"-", "Инсталяция", "Тех. обслуживание", "Ремонт", "Восстанов. после акта вандализма", "Иное"};
	
	public interface TaskCreateListener {
		void createTask(TaskRegData task);
	}
	
	/**
	 * Putting trmId in the arguments Bundle keeps it available when the system recreates the
	 * fragment.
	 */
	public static TaskCreateFragment newInstance(int trmId) {
		
		TaskCreateFragment f = new TaskCreateFragment();
		Bundle b = new Bundle();
		b.putInt("trmId", trmId);
		f.setArguments(b);
		f.setStyle(STYLE_NORMAL, R.style.CustomDialog);
		
		return f;
	}
	
	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        try {
        	listener = (TaskCreateListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TaskCreateListener");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.create_task, container, false);
		Spinner spinner = (Spinner) view.findViewById(R.id.taskType);
		final EditText desc = (EditText) view.findViewById(R.id.taskComment);
		Button create = (Button) view.findViewById(R.id.createTask);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner, taskTypeNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setPrompt("Title");
		spinner.setSelection(0);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Position 0, the placeholder, maps to 1, and positions 1 to 5 map to 10, 20, 30,
				// 40, 50; position 3 gives 30.
				switch (position) {
						
					case 0:
						taskTypeId = 1;
						break;
					
					case 1:
						taskTypeId = 10;
						break;
					
					case 2:
						taskTypeId = 20;
						break;
					
					case 3:
						taskTypeId = 30;
						break;
					
					case 4:
						taskTypeId = 40;
						break;
					
					case 5:
						taskTypeId = 50;
						break;
						
					default:
						taskTypeId = 1;
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			
		});
		
		create.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String descText = desc.getText().toString();
				
				// Only an exactly empty description is rejected; whitespace-only text is accepted.
				if (descText.equals("")) {
					
					Toast.makeText(getActivity(), "Не введено описание заявки!", Toast.LENGTH_SHORT).show();
				} else {
					
					TaskRegData regData = new TaskRegData();
					regData.setTrmId(getArguments().getInt("trmId"));
					regData.setTypeId(taskTypeId);
					regData.setDescription(descText);
					
					// The dialog is dismissed before the callback, so the host receives the task
					// after the dialog has started closing.
					dismiss();
					listener.createTask(regData);
				}
				
				
			}
		});
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle saveInstanceState) {
		
		super.onActivityCreated(saveInstanceState);
		// The title shows the terminal id read from the arguments set in newInstance.
		getDialog().setTitle("Заявка на trmId #" + getArguments().getInt("trmId"));
	}
}
