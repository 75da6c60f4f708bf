package com.zero.xbzx.module.groupchat.page;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudentInteractMessageCount;
import com.zero.xbzx.common.db.GreenDaoManager;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.greendao.gen.StudentInteractMessageCountDao;
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter;
import com.zero.xbzx.module.message.presenter.TeacherInteractNoticeActivity;
import com.zero.xbzx.module.messagecenter.presenter.InteractInformFragment;

import java.util.ArrayList;

public class InteractNoticeFragment extends BaseFragment2 {

  private Handler handler;

  public InteractNoticeFragment() {
    handler = new Handler();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.view_interact_notice_fragment;
  }

  public void setupContent(TeacherInteractNoticeActivity activity) {
    SlidingTabLayout tabLayout = findView(R.id.tab_layout);
    ViewPager viewPager = findView(R.id.viewPager);
    viewPager.setOffscreenPageLimit(2);

    ArrayList<Fragment> mFragments = new ArrayList<>();
    Fragment fragment = new InteractInformFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("valueType", 1);
    fragment.setArguments(bundle);
    Fragment fragment1 = new InteractInformFragment();
    Bundle bundle1 = new Bundle();
    bundle1.putInt("valueType", 2);
    fragment1.setArguments(bundle1);
    mFragments.add(fragment);
    mFragments.add(fragment1);
    String[] title = {"点赞", "评论"};
    if (activity != null) {
      viewPager.setAdapter(new ViewPageFragmentAdapter(activity.getSupportFragmentManager(), mFragments));

      tabLayout.setViewPager(viewPager, title);
    }

    //从数据库查询未读消息数。
    StudentInteractMessageCountDao dao = GreenDaoManager.getInstance().getDaoSession().getStudentInteractMessageCountDao();
    StudentInteractMessageCount likeBody = dao.queryBuilder()
        .where(StudentInteractMessageCountDao.Properties.SubType.eq(1))
        .unique();
    StudentInteractMessageCount commentBody = dao.queryBuilder()
        .where(StudentInteractMessageCountDao.Properties.SubType.eq(2))
        .unique();

    if (likeBody != null && likeBody.getLikeCount() > 0) {
      tabLayout.showMsg(0, likeBody.getLikeCount());
    }

    if (commentBody != null && commentBody.getCommentCount() > 0) {
      tabLayout.showMsg(1, commentBody.getCommentCount());
    }

    //从进入页面开始算3秒后清除点赞消息，评论消息、作业消息要等到用户主动打开对应的子页面之后才清除。
    handler.postDelayed(() -> clearLikeBadge(dao, tabLayout), 3000);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float v, int i1) {}

      @Override
      public void onPageSelected(int position) {
        //2s后清除对应的消息数
        if (position == 1) {
          handler.postDelayed(() -> markCommentRead(dao, tabLayout), 2000);
        } else if (position == 2) {
          handler.postDelayed(() -> markWorkRead(dao, tabLayout), 2000);
        }
      }

      @Override
      public void onPageScrollStateChanged(int i) {}
    });
  }

  private void clearLikeBadge(StudentInteractMessageCountDao dao, SlidingTabLayout tabLayout) {
    StudentInteractMessageCount likeBody = dao.queryBuilder()
        .where(StudentInteractMessageCountDao.Properties.SubType.eq(1))
        .unique();
    if (likeBody != null && likeBody.getLikeCount() > 0) {
      //清除 点赞的。
      deleteByType(dao, 1);
      tabLayout.hideMsg(0);
    }
  }

  private void markCommentRead(StudentInteractMessageCountDao dao, SlidingTabLayout tabLayout) {
    StudentInteractMessageCount commentBody = dao.queryBuilder()
        .where(StudentInteractMessageCountDao.Properties.SubType.eq(2))
        .unique();

    if (commentBody != null && commentBody.getCommentCount() > 0) {
      deleteByType(dao, 2);
      tabLayout.hideMsg(1);
    }
  }

  private void markWorkRead(StudentInteractMessageCountDao dao, SlidingTabLayout tabLayout) {
    StudentInteractMessageCount workBody = dao.queryBuilder()
        .where(StudentInteractMessageCountDao.Properties.SubType.eq(9))
        .unique();
    if (workBody != null && workBody.getWorkCount() > 0) {
      deleteByType(dao, 9);
      tabLayout.hideMsg(2);
    }
  }

  private void deleteByType(StudentInteractMessageCountDao dao, int type) {
    dao.queryBuilder()
        .where(StudentInteractMessageCountDao.Properties.SubType.eq(type))
        .buildDelete()
        .executeDeleteWithoutDetachingEntities();
  }

  public void releaseHandler() {
    if (handler != null) {
      handler = null;
    }
  }
}
