/*
 * Presenter for the course detail screen. Each public method issues one CourseApi call through the
 * inherited request and routes the result or the error to a CourseDetailPresenter view method.
 * Most fetches come in pairs, one for the logged-in user and one anonymous. Each pair shares its
 * success and error handling through showCourse, onChaptersError, showFavour or an identical
 * lambda.
 */
package com.zero.xbzx.module.courselist.presenter;

import com.zero.xbzx.api.home.CourseApi;
import com.zero.xbzx.api.home.model.ChapterComment;
import com.zero.xbzx.api.home.model.Course;
import com.zero.xbzx.api.home.model.CourseDetail;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.coursedetail.CourseDetailPresenter;

import io.reactivex.Observable;

/**
 * The course detail screen's data: the course with its chapters, more chapters, a chapter's
 * comments and the favour state, for the logged-in user or anonymously; posting a comment and
 * counting a play.
 */
public class CourseDetailBinder extends BasePresenter<CourseDetailPresenter, CourseApi> {

    @Override
    protected CourseApi createApi() {
        return RetrofitHelper.create(CourseApi.class);
    }

    public void fetchCourse(String courseId) {
        showCourse(api.getCourseDetail(courseId));
    }

    public void fetchCourseAnonymous(String courseId) {
        showCourse(api.getCourseDetailAnonymous(courseId));
    }

    /**
     * Shared by both course fetches. A null result is ignored; otherwise the course with its
     * chapters is shown, then the introduction. Failures only show the message as a toast.
     */
    private void showCourse(Observable<ResultResponse<CourseDetail>> call) {
        request(call, response -> {
            CourseDetail detail = response.getResult();
            if (detail != null) {
                view.showCourseDetail(detail.getCourse(), detail.getChapters());
                view.showIntroduction(detail.getIntroduction());
            }
        }, (message, code) -> view.showToast(message));
    }

    public void fetchChapters(String courseId, int page) {
        request(api.getChapters(courseId, page), response -> view.appendChapters(response.getResult()),
                this::onChaptersError);
    }

    public void fetchChaptersAnonymous(String courseId, int page) {
        request(api.getChaptersAnonymous(courseId, page), response -> view.appendChapters(response.getResult()),
                this::onChaptersError);
    }

    /**
     * A failed chapter load ends the view's refresh state before the toast. A successful one goes
     * straight to appendChapters.
     */
    private void onChaptersError(String message, ResultCode code) {
        view.finishChapterRefresh();
        view.showToast(message);
    }

    /**
     * Comment errors pass the ResultCode, not the message, so the view decides how each code is
     * presented.
     */
    public void fetchComments(String chapterId, int page) {
        request(api.getComments(chapterId, page), response -> view.showComments(response.getResult()),
                (message, code) -> view.showCommentError(code));
    }

    public void fetchCommentsAnonymous(String chapterId, int page) {
        request(api.getCommentsAnonymous(chapterId, page), response -> view.showComments(response.getResult()),
                (message, code) -> view.showCommentError(code));
    }

    public void fetchFavourState(String courseId) {
        showFavour(api.getFavourState(courseId));
    }

    public void fetchFavourStateAnonymous(String courseId) {
        showFavour(api.getFavourStateAnonymous(courseId));
    }

    /** The state goes into the shown course, or is shown alone while the course is loading. */
    private void showFavour(Observable<ResultResponse<Course>> call) {
        // No error callback is passed, so a failed favour lookup leaves the screen as it was.
        request(call, response -> {
            Course state = response.getResult();
            if (state == null) {
                return;
            }
            // When the view already holds a course, the favour value is copied onto it and that
            // object is shown, so its other fields stay intact. Otherwise the bare state object
            // from the server is shown.
            Course course = view.currentCourse;
            if (course != null) {
                course.setFavour(state.getFavour());
                course.setFavour(state.isFavour());
                state = course;
            }
            view.showFavour(state);
        }, null);
    }

    /**
     * The comment the server returns, not the one passed in, is the one added to the view.
     */
    public void postComment(ChapterComment comment) {
        request(api.postComment(comment), response -> view.addComment(response.getResult()),
                (message, code) -> view.showToast(message));
    }

    /** Counts a play of the chapter; the answer, with the chapter's video, starts it playing. */
    public void countPlay(String chapterId) {
        request(api.countPlay(chapterId), response -> view.onChapterPlayed(response.getResult()),
                (message, code) -> view.showToast(message));
    }
}
