/*
 * Shows one task's details in a styled dialog and offers two ways onward from it. newInstance
 * copies the task's values into the argument bundle, and every later step reads them back from
 * there by the same keys rather than from the Task. The map button passes the coordinates and
 * address to TrmMapActivity after a Google Play services check. The actions button builds a second
 * dialog with one button per allowed action id. Choosing ASSIGN calls showTaskDialog, which loads
 * assignment candidates off the UI thread and then lists them in a spinner dialog titled with the
 * action name.
 */
package ua.com.syrovel.core.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import ua.com.syrovel.core.BmsAbstractActivity;
import ua.com.syrovel.core.BmsApplication;
import ua.com.syrovel.core.R;
import ua.com.syrovel.core.TrmMapActivity;
import ua.com.syrovel.core.adapters.TaskAssignerAdapter;
import ua.com.syrovel.core.config.Logger;
import ua.com.syrovel.core.entity.Task;
import ua.com.syrovel.core.entity.TaskAssigner;

/**
 * onCreateView and the click handlers call getArguments() without a null check, so an instance
 * must get its bundle from newInstance before it is shown.
 */
public class TaskDetailsFragment extends DialogFragment {


    private FragmentManager fragmentManager;

    /**
     * The task is flattened into arguments so the values come back when the framework recreates
     * the fragment. The keys written here are the ones read in onCreateView and the click
     * handlers, so renaming a key here needs the same change at every read.
     */
    public static TaskDetailsFragment newInstance(Task task, FragmentManager fm) {

        TaskDetailsFragment dialog = new TaskDetailsFragment();
        Bundle b = new Bundle();
        b.putString("orgSortD", task.getOrgSort());
        b.putString("taskTypeSortD", task.getTypeSort());
        b.putString("adressSortD", task.getAdressSort());
        b.putString("modelSortD", task.getModelSort());
        b.putString("citySortD", task.getCitySort());
        b.putString("pcSortD", task.getPcSort());
        b.putString("uvrSortD", task.getUvrSort());
        b.putString("performerSortD", task.getPerformerSort());
        b.putString("descSortD", task.getDescSort());
        // The task number is stored as taskId and later handed to showTaskDialog as the key for
        // the candidate lookup.
        b.putInt("taskId", task.getNumSort());
        // The coordinates are read only by the map button, through getDouble, which yields 0.0 if
        // the key is absent.
        b.putDouble("lat", task.getLatSort());
        b.putDouble("lon", task.getLonSort());
        // Must be non-null: the actions handler reads its length without a check. Its order
        // becomes the order of the buttons.
        b.putStringArray("actions", task.getActions());
        dialog.setArguments(b);
        dialog.fragmentManager = fm;
        // The style has to be set before the dialog is created, which is why it is applied here
        // rather than in a lifecycle callback.
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view into its
        // dialog itself.
        View view = inflater.inflate(R.layout.task_details,  container, false);

        ((TextView) view.findViewById(R.id.orgSortD)).setText(getArguments().getString("orgSortD"));
        ((TextView) view.findViewById(R.id.taskTypeSortD)).setText(getArguments().getString("taskTypeSortD"));
        ((TextView) view.findViewById(R.id.citySortD)).setText(getArguments().getString("citySortD"));
        ((TextView) view.findViewById(R.id.adressSortD)).setText(getArguments().getString("adressSortD"));
        ((TextView) view.findViewById(R.id.modelSortD)).setText(getArguments().getString("modelSortD"));
        ((TextView) view.findViewById(R.id.pcSortD)).setText(getArguments().getString("pcSortD"));
        ((TextView) view.findViewById(R.id.uvrSortD)).setText(getArguments().getString("uvrSortD"));
        ((TextView) view.findViewById(R.id.performerSortD)).setText(getArguments().getString("performerSortD"));
        ((TextView) view.findViewById(R.id.descSortD)).setText(getArguments().getString("descSortD"));

        Button showOnMapButton = (Button) view.findViewById(R.id.showOnMapD);

        // Despite its id, this button opens the menu of task actions.
        Button actionsButton = (Button) view.findViewById(R.id.createTaskD);

        showOnMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map opens only when the availability check returns true. Otherwise a long
                // toast asks the user to install Google Play services, and the details dialog
                // stays open.
                if (BmsAbstractActivity.checkGooglePlayServiceAvailability(getActivity(), -1)) {
                    // The details dialog is closed first, so it is not still showing when the user
                    // comes back from the map.
                    dismiss();
                    Intent intent = new Intent(getActivity(), TrmMapActivity.class);
                    // The extras come from the same argument bundle, so the map gets the values
                    // captured when newInstance was called.
                    intent.putExtra("lat", getArguments().getDouble("lat"));
                    intent.putExtra("lon", getArguments().getDouble("lon"));
                    intent.putExtra("city", getArguments().getString("citySortD"));
                    intent.putExtra("adress", getArguments().getString("adressSortD"));
                    intent.putExtra("org", getArguments().getString("orgSortD"));
                    intent.putExtra("model", getArguments().getString("modelSortD"));
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Установите Сервисы Google Play!", Toast.LENGTH_LONG).show();
                }

            }
        });

        actionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array is read again on each click, so every opening of the menu builds a
                // fresh dialog and a fresh set of buttons.
                String[] allowedActionIds= getArguments().getStringArray("actions");
                AlertDialog.Builder actionsDialogBuilder = new AlertDialog.Builder(getContext());
                // The view is inflated without a parent because setView below attaches it to the
                // AlertDialog.
                View actionsView = getActivity().getLayoutInflater().inflate(R.layout.task_actions, null);
                LinearLayout layout = (LinearLayout) actionsView.findViewById(R.id.taskActionsParent);
                // Buttons are appended in array order. An id with no matching case adds nothing,
                // since the switch has no default, and a duplicate id adds a second button. For
                // example, {"COMMENT", "ASSIGN", "X"} gives Комментарий then Назначить, and X is
                // dropped. A null element would throw, because a switch on a String calls its
                // hashCode.
                for (int i = 0; i < allowedActionIds.length; i++) {
                    switch (allowedActionIds[i]) {
                        case "ASSIGN": {
                            Button button = new Button(getActivity());
                            button.setText("Назначить");
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // taskId is read from the arguments at click time. The actions
                                    // dialog is not dismissed, so it stays open beneath the
                                    // candidate dialog.
                                    showTaskDialog("Назначить заявку", getArguments().getInt("taskId"));
                                }
                            });
                            layout.addView(button);
                            break;
                        }
                        case "AGREEMENT": {
                            Button button = new Button(getActivity());
                            button.setText("Согласовать");
                            layout.addView(button);
                            break;
                        }
                        case "REJECT": {
                            Button button = new Button(getActivity());
                            button.setText("Отменить");
                            layout.addView(button);
                            break;
                        }
                        case "ACCEPT": {
                            Button button = new Button(getActivity());
                            button.setText("Принять");
                            layout.addView(button);
                            break;
                        }
                        case "SUCCESS": {
                            Button button = new Button(getActivity());
                            button.setText("Выполнена1");
                            layout.addView(button);
                            break;
                        }
                        case "SUSPEND_CLIENT": {
                            Button button = new Button(getActivity());
                            button.setText("Приостановить клиент");
                            layout.addView(button);
                            break;
                        }
                        case "SUSPEND_INTR": {
                            Button button = new Button(getActivity());
                            button.setText("Приостановить серв.");
                            layout.addView(button);
                            break;
                        }
                        case "SUSPEND_INTR_ZIP": {
                            Button button = new Button(getActivity());
                            button.setText("Приостановить запчасти");
                            layout.addView(button);
                            break;
                        }
                        case "SUSPEND": {
                            Button button = new Button(getActivity());
                            button.setText("Приостановить");
                            layout.addView(button);
                            break;
                        }
                        case "COMMENT_INTR": {
                            Button button = new Button(getActivity());
                            button.setText("Комментарий внтр.");
                            layout.addView(button);
                            break;
                        }
                        case "COMMENT": {
                            Button button = new Button(getActivity());
                            button.setText("Комментарий");
                            layout.addView(button);
                            break;
                        }
                        case "REPORT": {
                            Button button = new Button(getActivity());
                            button.setText("Отчет");
                            layout.addView(button);
                            break;
                        }
                        case "REPORT_ZIP": {
                            Button button = new Button(getActivity());
                            button.setText("Отчет запчасти");
                            layout.addView(button);
                            break;
                        }
                        case "COMPLETE": {
                            Button button = new Button(getActivity());
                            button.setText("Выполнена2");
                            layout.addView(button);
                            break;
                        }
                        case "CLOSE": {
                            Button button = new Button(getActivity());
                            button.setText("Закрыть");
                            layout.addView(button);
                            break;
                        }
                    }
                }
                actionsDialogBuilder.setView(actionsView);
                actionsDialogBuilder.setTitle("Действия с заявкой");
                actionsDialogBuilder.setCancelable(true);
                // The platform cancel label sits on the positive button, and its handler does
                // nothing but close the menu.
                actionsDialogBuilder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
                AlertDialog actionsDialog = actionsDialogBuilder.create();
                actionsDialog.show();
            }
        });

        return view;
    }

    /**
     * Once super.onActivityCreated returns, the dialog that hosts this view exists, so its title
     * can be set here.
     */
    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        getDialog().setTitle("Детальная информация");
    }

    /**
     * Loads the candidates for taskId on a background thread, then builds the dialog on the UI
     * thread. taskAction only becomes the dialog title. Each call starts a new, independent load.
     */
    public void showTaskDialog(final String taskAction, final int taskId) {
        // The input is the task id, progress is not published, and the result is the candidate
        // list, or null on failure.
        new AsyncTask<Integer, Integer, List<TaskAssigner>>() {
            @Override
            protected List<TaskAssigner> doInBackground(Integer... params) {
                List<TaskAssigner>  taskAssigners= null;
                try {
                    // params[0] is the taskId passed to execute below.
                    taskAssigners = BmsApplication.getInstance().getTaskCandidates(params[0]);
                } catch (Exception e) {
                    Logger.e("Error getting task candidates!", e.getLocalizedMessage());
                }
                return taskAssigners;
            }

            @Override
            protected void onPostExecute(List<TaskAssigner> taskAssigners) {
                // Runs on the UI thread after the load. A dialog closed meanwhile shows nothing, and
                // a failed load only a message.
                if (!isAdded()) return;
                // Only null counts as failure. An empty list still opens the dialog, with a
                // spinner that has no entries.
                if (taskAssigners == null) {
                    Toast.makeText(getActivity(), "Ошибка получения исполнителей!", Toast.LENGTH_LONG).show();
                    return;
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                View alertView = getActivity().getLayoutInflater().inflate(R.layout.task_administration, null);
                Spinner spinner = (Spinner) alertView.findViewById(R.id.taskAssigner);
                // Each selected row uses assigner_details, while the open drop-down uses the
                // platform's standard item layout.
                TaskAssignerAdapter adapter = new TaskAssignerAdapter(getActivity(), R.layout.assigner_details, taskAssigners);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                alertDialogBuilder.setView(alertView);
                alertDialogBuilder.setTitle(taskAction);
                alertDialogBuilder.setCancelable(true);
                // OK only closes the dialog. No further step is taken here with the spinner's
                // selection.
                alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick (DialogInterface dialog, int which){
                        dialog.dismiss();
                    }});
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
            }
        }.execute(taskId);
    }
}
