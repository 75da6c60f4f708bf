/*
 * Builds the create-or-edit study group form inside a fragment and turns the user's choices into a
 * StudyGroup request. initView must run first because it binds every widget and sets the group
 * type, which picks the heading and which inputs are shown. selectTab then fills the grade tags
 * for one school stage and the subject tags for that stage, and it resets the grade and subject
 * selections. The tag adapters, the city picker and the text fields all write into shared fields.
 * submitGroup reads those fields, checks them in a fixed order, and hands the finished group to
 * the presenter to create it or to update an existing one.
 */
package com.zero.xbzx.module.studygroup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.ServiceContent;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyGroupConfig;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.common.filter.SensitiveWordFilter;
import com.zero.xbzx.common.mvp.view.BaseFragment2;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.LoginSettings;
import com.zero.xbzx.module.studygroup.presenter2.StudyGroupCreatePresenter;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the form state between user actions, so every public method other than showInfoDialog
 * expects initView to have run on this instance.
 */
public class CreateStudyGroupView extends BaseFragment2 {

    private TextView titleView;

    private TextView tipView;

    private TextView gradeTab;
    private TextView gradeTabIndicator;
    private TextView juniorTab;
    private TextView juniorTabIndicator;
    private TextView seniorTab;
    private TextView seniorTabIndicator;

    private TagFlowLayout gradeFlowLayout;
    private TagFlowLayout subjectFlowLayout;

    private SensitiveWordFilter sensitiveWordChecker;

    private TagAdapter<ServiceContent> serviceContentAdapter;
    private TagAdapter<StudyGroupConfig.KeyValue> subjectAdapter;

    private CityPickerView cityPicker;

    private TextView locationView;

    private EditText groupNameEdit;
    private EditText descriptionEdit;
    private EditText targetEdit;

    private StudyGroup studyGroup;

    /**
     * Holds the service object code for the current stage tab, and selectTab replaces it. The
     * starting value is the same code that tab 0 sets, so a submit before any tab change still
     * sends a stage code.
     */
    private String serviceObject = "211";

    private List<String> serviceSubjects = new ArrayList<>();

    private TextView headingView;

    private String province;
    private String city;

    /**
     * Maps a subject's position in the current subject list to its name. Because the keys are
     * positions, the entries only make sense for the list they were picked from.
     */
    private SparseArray<String> selectedSubjects = new SparseArray<>();
    /**
     * Holds the selected grade name. onSelected clears the list before each add, so it never holds
     * more than one entry.
     */
    private List<String> selectedGrades = new ArrayList<>();
    private int groupType;

    private TextView gradeLabel;
    private LinearLayout targetLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_study_group;
    }

    /**
     * Creates the filter, the city picker and an empty StudyGroup, then binds the views. The name
     * and description are prefilled only when groupName is non-empty, which covers editing an
     * existing group. Type 0 hides the subject tags and relabels the grade row, type 100 shows the
     * target input, and type 200 only changes the heading.
     */
    public void initView(int type, String groupName, String groupDes) {
        sensitiveWordChecker = new SensitiveWordFilter();
        groupType = type;
        cityPicker = new CityPickerView();
        cityPicker.init(getContext());
        studyGroup = new StudyGroup();
        titleView = findView(R.id.toolbar_title);
        tipView = findView(R.id.tv_tip);
        titleView.setText("创建小组");

        gradeTab = findView(R.id.tv_tab_positive_grade);
        gradeTabIndicator = findView(R.id.v_tab_indicator_positive_grade);
        juniorTab = findView(R.id.tv_tab_junior_grade);
        juniorTabIndicator = findView(R.id.v_tab_indicator_junior_grade);
        headingView = findView(R.id.tv_heading);

        seniorTab = findView(R.id.tv_tab_senior_grade);
        seniorTabIndicator = findView(R.id.v_tab_indicator_senior_grade);

        gradeFlowLayout = findView(R.id.flowlayout_grade);
        subjectFlowLayout = findView(R.id.flowlayout_subject);

        locationView = findView(R.id.tv_location);

        groupNameEdit = findView(R.id.et_group_name);
        descriptionEdit = findView(R.id.et_description);
        targetEdit = findView(R.id.et_target);
        gradeLabel = findView(R.id.tv_grade_label);
        targetLayout = findView(R.id.ll_target);

        if(!TextUtils.isEmpty(groupName)){
            groupNameEdit.setText(groupName);
            descriptionEdit.setText(groupDes);
        }

        tipView.setText(Html.fromHtml(getContext().getResources().getString(R.string.create_group_tip)));

        if(type==0){
            subjectFlowLayout.setVisibility(View.GONE);
            gradeLabel.setText("年级");
            headingView.setText("一起萌新小组");

        }else if(type==100){
            headingView.setText("一起自律小组");
            targetLayout.setVisibility(View.VISIBLE);
        }else if(type==200){
            headingView.setText("一起作业小组");
        }

    }

    /**
     * Styles a subject tag by looking up the selected name stored at its position. Selected
     * subjects get one of four background and colour pairs chosen by subject name, and a selected
     * name not listed keeps the look of the inflated layout. Unselected positions get the plain
     * subject style.
     */
    private void applyTagStyle(TextView textView, int index, SparseArray<String> selectedSubject) {

        if (!TextUtils.isEmpty(selectedSubject.get(index))) {
            switch (selectedSubject.get(index)) {
                case "英语":
                case "生物":
                case "物理":
                    textView.setBackgroundResource(R.drawable.selected_subject_bg_tv_0);
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_9EB7E9));
                    break;
                case "化学":
                case "政治":
                    textView.setBackgroundResource(R.drawable.selected_subject_bg_tv_1);
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_B688E3));
                    break;
                case "语文":
                case "历史":
                case "奥数":
                    textView.setBackgroundResource(R.drawable.selected_subject_bg_tv_2);
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_ECC284));
                    break;
                case "数学":
                case "地理":
                    textView.setBackgroundResource(R.drawable.selected_subject_bg_tv_5);
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_80E8B4));
                    break;
            }

        } else {
            textView.setBackgroundResource(R.drawable.bg_subject_item);
            textView.setTextColor(getContext().getResources().getColor(R.color.c_FF797A80));
        }
    }

    /**
     * Returns fresh grade entries for a stage: position 0 gives six primary grades, position 1
     * gives three junior grades, and position 2 gives three senior grades. Any other position
     * gives an empty list, which leaves the grade row empty.
     */
    private ArrayList<ServiceContent> buildServiceContents(int position) {
        ArrayList<ServiceContent> serviceContents = new ArrayList<>();
        serviceContents.clear();
        if(position==0){
            String[] grades = {"一年级","二年级","三年级","四年级","五年级","六年级"};

            for (int i = 0; i < 6; i++) {
                ServiceContent serviceContent = new ServiceContent();
                serviceContent.setName(grades[i]);
                serviceContents.add(serviceContent);
            }
        }else if(position==1){

            String[] grades = {"初一","初二","初三"};
            for (int i = 0; i < 3; i++) {
                ServiceContent serviceContent = new ServiceContent();
                serviceContent.setName(grades[i]);
                serviceContents.add(serviceContent);
            }
        }else if(position==2){

            String[] grades = {"高一","高二","高三"};
            for (int i = 0; i < 3; i++) {
                ServiceContent serviceContent = new ServiceContent();
                serviceContent.setName(grades[i]);
                serviceContents.add(serviceContent);
            }
        }


        return serviceContents;
    }

    /**
     * Switches the stage tab. It bolds the chosen tab, shows only that tab's indicator, sets the
     * matching service object code, and rebuilds both tag rows. The presenter's subject list must
     * have an entry at the chosen position, because get(position) is read directly. Rebuilding
     * with clearSelect true drops the previous subjects, whose position keys would otherwise point
     * into another stage's list.
     */
    public void selectTab(int position, StudyGroupCreatePresenter presenter) {
        if (position == 0) {
            gradeTab.setTypeface(Typeface.DEFAULT_BOLD);
            gradeTabIndicator.setVisibility(View.VISIBLE);

            juniorTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            juniorTabIndicator.setVisibility(View.INVISIBLE);

            seniorTab.getPaint().setFakeBoldText(false);
            seniorTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            seniorTabIndicator.setVisibility(View.INVISIBLE);

            serviceObject = "211";
            setupGradeTags(0);
            setupSubjectTags(presenter.getSubjects().get(0).getContents(), true);

        } else if (position == 1) {
            gradeTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            gradeTabIndicator.setVisibility(View.INVISIBLE);

            juniorTab.setTypeface(Typeface.DEFAULT_BOLD);
            juniorTabIndicator.setVisibility(View.VISIBLE);

            seniorTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            seniorTabIndicator.setVisibility(View.INVISIBLE);

            serviceObject = "212";
            setupGradeTags(1);
            setupSubjectTags(presenter.getSubjects().get(1).getContents(), true);

        } else if (position == 2) {

            gradeTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            gradeTabIndicator.setVisibility(View.INVISIBLE);

            juniorTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            juniorTabIndicator.setVisibility(View.INVISIBLE);

            seniorTab.setTypeface(Typeface.DEFAULT_BOLD);
            seniorTabIndicator.setVisibility(View.VISIBLE);

            serviceObject = "213";
            setupGradeTags(2);
            setupSubjectTags(presenter.getSubjects().get(2).getContents(), true);
        }
    }

    /**
     * Opens a province-and-city wheel that starts on 北京市. On a pick, it stores both names and
     * shows them joined in the location field. Cancelling changes nothing, so submitGroup still
     * rejects the form if no city was ever picked.
     */
    public void showCityPicker() {

        CityConfig cityConfig = new CityConfig.Builder().province("北京市").setCityWheelType(CityConfig.WheelType.PRO_CITY).build();
        cityPicker.setConfig(cityConfig);
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                CreateStudyGroupView.this.province = "" + province.getName();
                CreateStudyGroupView.this.city = "" + city.getName();
                locationView.setText(CreateStudyGroupView.this.province + CreateStudyGroupView.this.city);
            }

            @Override
            public void onCancel() {

            }
        });
        cityPicker.showCityPicker();
    }

    /**
     * Rebuilds the grade adapter for a stage and clears the previous grade choice, so a grade from
     * another stage can never reach submitGroup.
     */
    public void setupGradeTags(int type) {
        selectedGrades.clear();
        List<ServiceContent> serviceContentList = new ArrayList<>();
        serviceContentList.addAll(buildServiceContents(type));
        serviceContentAdapter = new TagAdapter<ServiceContent>(serviceContentList) {
            @Override
            public View getView(FlowLayout parent, int position, ServiceContent item) {
                // getView both reads and resets the check flag. After a tap sets one entry's flag,
                // the next redraw highlights only that tag and clears the flag again. For example,
                // tapping "初二" and then "初三" leaves only "初三" highlighted.
                TextView textView = (TextView) LayoutInflater.from(App.getInstance().getAppContext())
                        .inflate(R.layout.tag_tv, gradeFlowLayout, false);
                textView.setText(item.getName());
                if (serviceContentList.get(position).isCheck()) {
                    textView.setBackgroundResource(R.drawable.selected_grade_bg_tv);
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_FFFFFF));
                } else {
                    textView.setBackgroundResource(R.drawable.bg_grade_item);
                    textView.setTextColor(getContext().getResources().getColor(R.color.c_FFA9A6AE));
                }
                //下次刷新时恢复到未选中状态
                serviceContentList.get(position).setCheck(false);
                return textView;
            }

            // Makes the grade a single choice: the tapped entry is flagged, selectedGrades is
            // replaced with its name, and a redraw draws the highlight.
            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                serviceContentList.get(position).setCheck(true);
                selectedGrades.clear();
                String name = serviceContentList.get(position).getName();
                selectedGrades.add(name);
                notifyDataChanged();
            }
        };
        gradeFlowLayout.setAdapter(serviceContentAdapter);
    }

    /**
     * Rebuilds the subject adapter. clearSelect decides whether earlier picks, stored by position,
     * carry over to the new list.
     */
    public void setupSubjectTags(List<StudyGroupConfig.KeyValue> subjects, boolean clearSelect) {

        if (clearSelect) selectedSubjects.clear();

        subjectAdapter = new TagAdapter<StudyGroupConfig.KeyValue>(subjects) {
            @Override
            public View getView(FlowLayout parent, int position, StudyGroupConfig.KeyValue item) {
                TextView textView = (TextView) LayoutInflater.from(App.getInstance().getAppContext())
                        .inflate(R.layout.tag_tv, subjectFlowLayout, false);
                textView.setText(item.getName());
                applyTagStyle(textView, position, selectedSubjects);
                return textView;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);

                try {
                    String key = subjects.get(position).getName();
                    if (!TextUtils.isEmpty(selectedSubjects.get(position))) {
                        selectedSubjects.remove(position);
                    } else {
                        if (selectedSubjects.size() == 3) {
                            ToastUtils.showNotice("你最多可以选三个科目！");
                        } else {
                            selectedSubjects.put(position, "" + key);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                notifyDataChanged();

            }
        };

        subjectFlowLayout.setAdapter(subjectAdapter);

    }

    /**
     * Checks the form in this order: city, name, description, target, grade, then subjects for
     * types 100 and 200. The first failure shows a toast and returns without calling the
     * presenter. Name, description and target are also run through the sensitive-word filter. Each
     * value is written to studyGroup before its filter check, so a rejected value stays on the
     * object until the next submit.
     */
    public void submitGroup(Activity activity, StudyGroupCreatePresenter presenter,String studyId) {
        studyGroup.setType(groupType);
        studyGroup.setServiceObject(serviceObject);
        studyGroup.setIdentity(LoginSettings.getIdentity());
        studyGroup.setRealname(LoginSettings.getRealName());

        String groupName = groupNameEdit.getText().toString().trim();
        String groupDescription = descriptionEdit.getText().toString().trim();
        String target = targetEdit.getText().toString().trim();
        if (TextUtils.isEmpty(province)) {
            ToastUtils.showHint("请填写所在城市");
            return;
        } else {
            studyGroup.setCity(city);
            studyGroup.setProvince(province);
        }

        if (TextUtils.isEmpty(groupName)) {
            ToastUtils.showHint("请填写小组名称");
            return;
        } else {
            studyGroup.setGroupName(groupName);
            if (sensitiveWordChecker.containsSensitiveWord(groupName)) {
                ToastUtils.showWarning("小组名称中包含敏感词");
                return;
            }
        }
        if (TextUtils.isEmpty(groupDescription)) {
            ToastUtils.showHint("请填写小组介绍");
            return;
        } else {
            studyGroup.setDescription(groupDescription);
            if (sensitiveWordChecker.containsSensitiveWord(groupDescription)) {
                ToastUtils.showWarning("小组介绍中包含敏感词");
                return;
            }
        }

        // The target is required only for type 100. For every other type the else branch still
        // runs, so the target is stored and filtered for all types.
        if(groupType==100&&TextUtils.isEmpty(target)){
            ToastUtils.showHint("请填写小组目标");
            return;
        } else {
            studyGroup.setTarget(target);
            if(sensitiveWordChecker.containsSensitiveWord(target)){
                ToastUtils.showWarning("小组目标中包含敏感词");
                return;
            }
        }
        // The selected grade name is mapped through the Grade enum by its constant name. With at
        // most one entry, the loop sets serviceGrade and gradeName to that grade's code value.
        if (selectedGrades != null && selectedGrades.size() > 0) {

            String gradeName= null;
            for (int i = 0; i < selectedGrades.size(); i++) {
                String code = Grade.valueOf(selectedGrades.get(i)).getValue();
                gradeName = Grade.valueOf(selectedGrades.get(i)).getValue();
                studyGroup.setServiceGrade(code);
            }

            if(groupType==200||groupType==100){

                if(selectedSubjects==null||selectedSubjects.size()<=0){
                    ToastUtils.showHint("请选择科目");
                    return;
                }else {

                    serviceSubjects.clear();
                    // SparseArray.valueAt goes in ascending key order, so subject codes follow
                    // their list positions and not the order they were tapped. Each subject code
                    // is prefixed with the first three characters of the grade code. For example,
                    // with one grade and two subjects, the list gets two entries that share the
                    // same three-character grade prefix.
                    for (int i = 0; i < selectedSubjects.size(); i++) {
                        String code = Subject.valueOf(selectedSubjects.valueAt(i)).getValue();
                        if(gradeName==null){
                            ToastUtils.showHint("请选择年级");
                            return;
                        }
                        code  =gradeName.substring(0,3)+code;

                        serviceSubjects.add(code);
                    }

                    studyGroup.setServiceSubjects(serviceSubjects);
                }

            }

            // An empty studyId means a new group. Otherwise the id is used as both studyId and id,
            // and the update call is used instead of create.
            if(TextUtils.isEmpty(studyId)){
                presenter.createGroup(activity, studyGroup);
            }else {
                studyGroup.setStudyId(studyId);
                studyGroup.setId(studyId);
                presenter.compileGroup(activity, studyGroup);
            }

        }else {
            ToastUtils.showHint("请选择年级");
        }
    }


    /**
     * Shows the info sheet. It can be closed by its confirm button, the back key, or a touch
     * outside it.
     */
    public void showInfoDialog(Context context){
        Dialog dialog = new Dialog(context,R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_study_group_info, null,false);
        TextView confirmTv = contentView.findViewById(R.id.tv_confirm);
        confirmTv.setOnClickListener(view -> dialog.dismiss());
        dialog.setContentView(contentView);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
