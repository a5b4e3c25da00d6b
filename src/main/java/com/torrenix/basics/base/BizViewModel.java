/*
 * ViewModel that hands UI work and progress updates from any thread to an Activity, Fragment or
 * Dialog through LiveData. The dispatch methods use postValue, and the values reach observers on
 * the main thread; the owner must call observeUITask or observeProgress to receive them. The
 * static of overloads return instances scoped to an activity, fragment or store owner through a
 * shared NewInstanceFactory, so subclasses need a public no-argument constructor.
 */
package com.torrenix.basics.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.common.ToastUtils;

/**
 * MVVM ViewModel层，展示层组件使用.展示层一般指(Activity，Fragment)
 */
public class BizViewModel extends ViewModel {
	private final static ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
	private final MutableLiveData<UITask> dataTasks = new MutableLiveData<>();
	/**
	 * Each entry is {Boolean show, Double process, String msg}; observeProgress casts by these
	 * positions.
	 */
	private final MutableLiveData<Object[]> dataProgress = new MutableLiveData<>();
	public final LoadStatusLiveData loadStatus = new LoadStatusLiveData();

	public BizViewModel() {
	}

	/**
	 * 分发UI任务，这个方法将会在UI线程中被执行。
	 *
	 * @param uiTask UI任务
	 */
	public void dispatchUITask(UITask uiTask) {
		// postValue keeps only the latest pending value, so if two tasks are posted before the
		// main thread runs, only the second is delivered.
		dataTasks.postValue(uiTask);
	}

	/**
	 * 分发进度信号，这个方法将会在UI线程中被执行。
	 *
	 * @param show 是否显示进度
	 * @param process 进度值
	 * @param msg 进度信息
	 */
	public void dispatchProgress(boolean show, double process, String msg) {
		// A null message becomes "", so listeners never get null; process is boxed to Double to
		// match the cast in observeProgress.
		dataProgress.postValue(new Object[]{show, process, msg == null ? "" : msg});
	}

	/**
	 * 封装分发结果数据及相关信息
	 *
	 * @param <T> 结果数据类型
	 */
	public static class Result<T> {
		public static final int ERROR = -1;
		public static final int SUCCESS = 0;
		public final int result;
		public final String message;
		public final T data;

		public Result(int result, String message, T data) {
			this.result = result;
			this.message = message;
			this.data = data;
		}
	}


	 /**
	 * 进度通知回调
	 * @see BizViewModel
	 */
	public interface ProgressListener {
		void onLoading(boolean show, double process, String msg);
	}

	/**
	 * 返回当前ViewModel实例，此方法一般在展示层组件中使用。
	 *
	 * @param activity    依附的Activity
	 * @param threadModel 需要实例化的子对象class
	 * @param <T>         最终返回结果的类型
	 * @return 最终返回结果的类型
	 */
	public static <T extends BizViewModel> T of(FragmentActivity activity, Class<T> threadModel) {
		// Repeated calls for the same activity and class return the instance already in that
		// activity's ViewModelStore rather than a new one.
		return new ViewModelProvider(activity.getViewModelStore(), factory).get(threadModel);
	}

	/**
	 * 返回当前ViewModel实例，此方法一般在展示层组件中使用。
	 *
	 * @param activity    依附的ViewModelStoreOwner
	 * @param threadModel 需要实例化的子对象class
	 * @param <T>         最终返回结果的类型
	 * @return 最终返回结果的类型
	 */
	public static <T extends BizViewModel> T of(ViewModelStoreOwner activity, Class<T> threadModel) {
		return new ViewModelProvider(activity, factory).get(threadModel);
	}

	/**
	 * 返回当前ViewModel实例，此方法一般在展示层组件中使用。
	 *
	 * @param frg         依附的Fragment
	 * @param threadModel 需要实例化的子对象class
	 * @param <T>         最终返回结果的类型
	 * @return 最终返回结果的类型
	 */
	public static <T extends BizViewModel> T of(Fragment frg, Class<T> threadModel) {
		return new ViewModelProvider(frg, factory).get(threadModel);
	}

	/**
	 * 监听进度信号，此方法在展示层组件中被调用。
	 *
	 * @param owner 生命周期拥有者
	 * @param block 接收到进度信号后的回调
	 */
	public void observeProgress(LifecycleOwner owner, ProgressListener block) {
		dataProgress.observe(owner, new Observer<Object[]>() {
			@Override
			public void onChanged(Object[] objects) {
				// These casts depend on the array layout built in dispatchProgress.
				block.onLoading((Boolean) objects[0], (Double) objects[1], (String) objects[2]);
			}
		});
	}

	public void observeUITask(LifecycleOwner owner) {
		// As with any LiveData, an observer registered later still receives the last posted task.
		dataTasks.observe(owner, new Observer<UITask>() {
			@Override
			public void onChanged(UITask uiTask) {
				// The owner type decides the context: an Activity itself, a Fragment's activity
				// (null while detached), or a Dialog's context. For any other owner the task is
				// skipped.
				if (owner instanceof Activity) {
					uiTask.call((Activity) owner);
				} else if (owner instanceof Fragment) {
					uiTask.call((((Fragment) owner).getActivity()));
				} else if (owner instanceof Dialog) {
					uiTask.call(((Dialog) owner).getContext());
				}
			}
		});
	}


	/**
	 * 执行UI线程任务
	 */
	public interface UITask {
		/**
		 * 回调，在此方法中开发者能使用ui进行相关操作
		 */
		void call(Context context);
	}

	/**
	 * Safe to call from a background thread, because the toast is shown on the main thread; it
	 * appears only if an owner is observing through observeUITask.
	 */
	public void showToast(String message) {
		dispatchUITask(new UITask() {
			@Override
			public void call(Context context) {
				ToastUtils.showToast(context, message);
			}
		});
	}
}
