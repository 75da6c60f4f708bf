/*
 * Loads and submits quality-inspection data for a question screen through hand-built RxJava
 * chains. Each request runs on the io thread and passes through ResultUtils.processorResult. All
 * but the not-inspected sync then return to the main thread to update the fragment. Each request
 * type has its own Disposable field that also serves as an in-flight guard: a call is ignored
 * while the field is non-null, and both the result and error handlers null it so the next call can
 * start. The open state is cached in UserAuthPrefs, so once it is true the network check is
 * skipped.
 */
package com.zero.xbzx.module.teacher.answer;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.question.QualityTestApi;
import com.zero.xbzx.api.question.model.QualityJudgeParams;
import com.zero.xbzx.api.question.model.ReviewGroup;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.module.settings.UserAuthPrefs;
import com.zero.xbzx.module.chat.ability.QuestionDetailFragment;
import com.zero.xbzx.ui.UIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * @Description 质检开通状态数据层直接处理
 */
public class QualityTestDataBinder implements BaseDataBinder {
	/**
	 * Each field is non-null while its request is running and is set back to null by its handlers
	 * or by dispose.
	 */
	private Disposable openStateDisposable;
	private Disposable chatListDisposable;
	private Disposable judgeDisposable;
	private Disposable statisticDisposable;
	private Disposable notQualityDisposable;

	/**
	 * A null result runs neither runnable, but the guard is still cleared. A false answer is
	 * cached and runs onNotOpenedRunnable. A later check will still ask the server, because only a
	 * cached true short-circuits it.
	 */
	private void onOpenStateResult(Runnable onOpenedRunnable, Runnable onNotOpenedRunnable, ResultResponse returnData) throws Exception {
		if(null != returnData.getResult()){
			boolean openState = (Boolean) returnData.getResult();
			UserAuthPrefs.setQualityTestTips(openState);
			if(openState){
				if(null != onOpenedRunnable){
					onOpenedRunnable.run();
				}
			}else{
				if(null != onNotOpenedRunnable){
					onNotOpenedRunnable.run();
				}
			}
		}
		openStateDisposable = null;
		Logger.debug("QualityTestDataBinder", "查询质检开通状态成功===");
	}

	/**
	 * On an error a network toast is shown and neither runnable runs.
	 */
	private void onOpenStateError(Throwable t) throws Exception {
		UIToast.show("网络不给力，请稍后再试！");
		openStateDisposable = null;
		Logger.debugDetail("QualityTestDataBinder", "查询质检开通状态失败===",t.getMessage());
	}

	/**
	 * With a missing fragment or a null list the view is left untouched, but the guard is cleared
	 * in every case.
	 */
	private void onChatListResult(QuestionDetailFragment fragment, ResultResponse chatListData) throws Exception {
		if(null != chatListData.getResult() && null != fragment){
			fragment.setMessages((List) chatListData.getResult());
		}
		chatListDisposable = null;
		Logger.debug("QualityTestDataBinder", "获取质检题目聊天列表成功==");
	}

	private void onChatListError(Throwable t) throws Exception {
		chatListDisposable = null;
		Logger.debugDetail("QualityTestDataBinder", "获取质检题目聊天列表失败==", t.getMessage());
	}

	private void onStatisticResult(QuestionDetailFragment fragment, ResultResponse statisticData) throws Exception {
		if(null != statisticData.getResult() && null != fragment){
			fragment.showUserCount((ReviewGroup) statisticData.getResult());
		}
		statisticDisposable = null;
		Logger.debug("QualityTestDataBinder", "获取质检题目统计信息成功");
	}

	private void onStatisticError(Throwable t) throws Exception {
		statisticDisposable = null;
		Logger.debugDetail("QualityTestDataBinder", "获取质检题目统计信息失败==",t.getMessage());
	}

	/**
	 * The result payload is ignored; success only scrolls the fragment to its last message.
	 */
	private void onJudgeResult(QuestionDetailFragment fragment, ResultResponse judgeData) throws Exception {
		if(null != fragment){
			fragment.scrollToLast();
		}
		judgeDisposable = null;
		Logger.debug("QualityTestDataBinder", "提交质检结果成功==");
	}

	private void onJudgeError(Throwable t) throws Exception {
		judgeDisposable = null;
		Logger.debugDetail("QualityTestDataBinder", "提交质检结果失败==",t.getMessage());
	}

	/**
	 * There is no view to update; this call only informs the server.
	 */
	private void onNotQualityResult(ResultResponse notQualityData) throws Exception {
		notQualityDisposable = null;
		Logger.debug("QualityTestDataBinder", "未质检状态同步成功==");
	}

	private void onNotQualityError(Throwable t) throws Exception {
		notQualityDisposable = null;
		Logger.debugDetail("QualityTestDataBinder", "未质检状态同步失败==", t.getMessage());
	}

	/**
	 * Cancels the pending requests and clears their guards so later calls can start them again.
	 * The not-inspected sync field is not touched here.
	 */
	public void dispose() {
		if(null != chatListDisposable){
			chatListDisposable.dispose();
			chatListDisposable = null;
		}
		if(null != openStateDisposable){
			openStateDisposable.dispose();
			openStateDisposable = null;
		}
		if(null != judgeDisposable){
			judgeDisposable.dispose();
			judgeDisposable = null;
		}
		if(null != statisticDisposable){
			statisticDisposable.dispose();
			statisticDisposable = null;
		}
	}

	/**
	 * 检查质检功能是否开通
	 */
	public void checkQualityTestOpen(Runnable onOpenedRunnable, Runnable onNotOpenedRunnable) {
		// A cached true answers at once without any request; a cached false still goes on to the
		// server.
		if(UserAuthPrefs.isQualityTestTips()){
			if(null != onOpenedRunnable){
				onOpenedRunnable.run();
			}
			return;
		}
		// While a check is in flight a second call is dropped along with its runnables. For
		// example, two quick taps run only the first call's callbacks.
		if(null == openStateDisposable){
			openStateDisposable = RetrofitHelper.create(QualityTestApi.class)
					.getQualityTestOpenState()
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					//处理返回结果
					.flatMap(ResultUtils::processorResult)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(returnData -> onOpenStateResult(onOpenedRunnable, onNotOpenedRunnable, returnData),
							t -> onOpenStateError(t));
		}
	}

	/**
	 * 获取质检题目聊天消息列表
	 */
	public void loadQualityChatList(AoGroup group, QuestionDetailFragment fragment) {
		// Calls without a group or group id are ignored.
		if(null == group || TextUtils.isEmpty(group.getGroupId())){
			return;
		}
		if(null == chatListDisposable){
			chatListDisposable = RetrofitHelper.create(QualityTestApi.class)
					.getQualityQuestionMessageList(group.getGroupId())
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					//处理返回结果
					.flatMap(ResultUtils::processorResult)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(chatListData -> onChatListResult(fragment, chatListData),
							t -> onChatListError(t));
		}
	}

	/**
	 * 加载质检题目统计信息
	 */
	public void loadQualityStatistic(AoGroup group, QuestionDetailFragment fragment) {
		if(null == group || TextUtils.isEmpty(group.getGroupId())){
			return;
		}
		if(null == statisticDisposable){
			statisticDisposable = RetrofitHelper.create(QualityTestApi.class)
					.getQualityTestStatistic(group.getGroupId())
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					//处理返回结果
					.flatMap(ResultUtils::processorResult)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(statisticData -> onStatisticResult(fragment, statisticData),
							t -> onStatisticError(t));
		}
	}

	/**
	 * 提交质检结果
	 */
	public void judgeQuality(QuestionDetailFragment fragment, QualityJudgeParams params) {
		// A null parameter object sends nothing.
		if(null == params){
			return;
		}
		if(null == judgeDisposable){
			judgeDisposable = RetrofitHelper.create(QualityTestApi.class)
					.judgeQualityQuestion(params)
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					//处理返回结果
					.flatMap(ResultUtils::processorResult)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(judgeData -> onJudgeResult(fragment, judgeData),
							t -> onJudgeError(t));
		}
	}

	/**
	 * 同步未质检状态
	 */
	public void syncNotQualityState(AoGroup group) {
		if(null == group || TextUtils.isEmpty(group.getGroupId())){
			return;
		}
		// With no observeOn, these handlers run off the main thread; they touch no view, only the
		// field and the log.
		if(null == notQualityDisposable){
			notQualityDisposable = RetrofitHelper.create(QualityTestApi.class)
					.notQualityTest(group.getGroupId())
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					//处理返回结果
					.flatMap(ResultUtils::processorResult)
					.subscribe(notQualityData -> onNotQualityResult(notQualityData),
							t -> onNotQualityError(t));
		}
	}
}
