package ua.com.syrovel.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import ua.com.syrovel.core.R;
import ua.com.syrovel.core.config.Logger;

/**
 * Класс фрагмента для отображения данных заявок
 */
public class TaskListFragment extends ListFragment implements AbsListView.OnScrollListener {

	private EventListener eventListener;

	private SwipeRefreshLayout refreshLayout;

	/**
	 * Item count from the last onScroll call; readyToLoad(int) compares against it and isEmpty
	 * reads it.
	 */
	private int totalItemCount;
	/**
	 * Cleared when a next-page request is sent, and set again only by readyToLoad(int) when the
	 * list size changed.
	 */
	private boolean readyToLoad = true;

	/*
	 * установка слушателя прокрутки списка
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.getListView().setOnScrollListener(this);

	}

	/**
	 * Обратный слушатель нажатий и прокрутки
	 */
	public interface EventListener {

		void onItemClicked(String taskId, View view);

		void onScrollData();

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			eventListener = (EventListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement TaskListFragment.EventListener");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Logger.l("TaskListFragment", "Item clicked: " + id);
		TextView idView = (TextView) v.findViewById(R.id.idNum);
		Logger.l("TASK", idView.getText().toString());
		/*
		 * передаем номер заявки и представление для обратного вызова
		 */
		eventListener.onItemClicked(idView.getText().toString(), v);
	}

	/* методы для прокрутки списка */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/*
	 * SwipeRefreshLayout активен только когда виден первый элемент списка
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// setRefreshLayout must be called before the first scroll callback.
		if (firstVisibleItem == 0) {
			refreshLayout.setEnabled(true);
		} else {
			refreshLayout.setEnabled(false);
		}

		this.totalItemCount = totalItemCount;
		/*
		 * при достижении конца списка запросить следующую порцию данных и
		 * сбросить ключ готовности, что бы исключить повторные одновременные
		 * запросы
		 */
		if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
			// Example: with 20 items and 5 visible, this is reached once firstVisibleItem is 15,
			// so 15 + 1 + 5 = 21 > 20. It logs on every such callback, but sends a request only
			// while readyToLoad is set.
			Logger.l("Scroll Event", "Scrolling");
			if (readyToLoad) {
				readyToLoad = false;
				eventListener.onScrollData();
			}
		}

	}

	/**
	 * установка интерфейса для прослеживания жеста пальцем по экрану
	 */
	public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
		this.refreshLayout = refreshLayout;
	}

	/**
	 * разрешает загрузку следующей порции данных, если размер списка
	 * изменился после добавления полученных данных
	 */
	public void readyToLoad(int totalItemCount) {
		// If no rows were added, loading stays blocked, so further scrolling to the end sends no
		// new request.
		if (this.totalItemCount != totalItemCount) {
			readyToLoad = true;
		}
	}

	public boolean isEmpty() {
		// Based on the last onScroll count, so this is also true before any scroll callback.
		if (totalItemCount == 0) {
			return true;
		}
		return false;
	}

}
