/*
 * Collects child and parent details for an insurance purchase and forwards them to
 * PayInsuranceActivity. It receives an Insurance object and a school name as extras and passes
 * both along unchanged. postData() checks the fields in a fixed order, and the commit button or Go
 * on the phone field triggers it. The birthday is chosen from a DatePickerDialog and written as
 * year-MM-dd. When AppContext.isTest is set, the form is pre-filled with sample values.
 */
package com.symevia.kangbao.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Insurance;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_table_insurance)
public class TableInsuranceActivity extends BaseActivity {

    // static
    public static TableInsuranceActivity mInstace = null;

    // view
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.ati_et_child_name)
    EditText et_child_name;
    @ViewInject(R.id.ati_et_child_id_no)
    TextView et_child_id_no;
    @ViewInject(R.id.ati_rb_boy)
    RadioButton rb_boy;
    @ViewInject(R.id.ati_rb_girl)
    RadioButton rb_girl;
    @ViewInject(R.id.ati_et_parent_name)
    EditText et_parent_name;
    @ViewInject(R.id.ati_et_parent_id_no)
    EditText et_parent_id_no;
    @ViewInject(R.id.ati_et_parent_phone)
    EditText et_parent_phone;
    @ViewInject(R.id.ati_tv_birthday)
    TextView tv_birthday;
    @ViewInject(R.id.ati_bt_commit)
    Button bt_commit;

    private Insurance insurance;
    private String schoolName;

    private Context context;

    /**
     * Hold the zero-padded parts of the last picked birthday; they stay empty until a date is
     * chosen.
     */
    private String YEARstr = "";
    private String MONTHstr = "";
    private String DATEstr = "";
    Dialog dialog;
    private String TAG = "date test ------ ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Publishes this instance through the static mInstace; nothing in this class resets it.
        mInstace = this;
        context = this;
        // getSerializableExtra returns null when the extra is absent. The value, null or not, is
        // forwarded unchanged in postData().
        insurance = (Insurance) getIntent().getSerializableExtra("INSURANCE");
        schoolName = getIntent().getStringExtra("SCHOOL_NAME");
        init();
    }

    private void init() {

        mCustomToolBar.setTitle(R.string.aip_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Moves the cursor to the end of any text the name field already holds.
        et_child_name.setSelection(et_child_name.getText().length());

        et_parent_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        postData();
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Pre-filling only happens when the test flag is set.
        if (AppContext.isTest){
            table();
        }
    }

    /**
     * Puts fixed sample values into every field so the flow through postData() can be run without
     * typing.
     */
    private void table(){
        et_child_id_no.setText("110101200001011232");
        et_child_name.setText("小明");
        et_parent_id_no.setText("110101199001011237");
        et_parent_name.setText("张三");
        rb_girl.setChecked(true);
        tv_birthday.setText("1990-05-31");
        et_parent_phone.setText("13800000000");
    }

    @Event ({
            R.id.ati_bt_commit,
            R.id.ati_tv_birthday
    })
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.ati_bt_commit:
                postData();
                break;
            case R.id.ati_tv_birthday:
                // The picker opens on today's date. Calendar.MONTH is zero-based, which is what
                // DatePickerDialog expects.
                Calendar c = Calendar.getInstance();

                int YEAR = c.get(Calendar.YEAR);
                int MONTH = c.get(Calendar.MONTH);
                int DATE = c.get(Calendar.DATE);
                DatePickerDialog datedialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int day) {
                        String str_month;
                        String str_day;
                        // The picker's month is zero-based, so 1 is added before padding. For
                        // example, month=2 and day=5 become "03" and "05", giving the text
                        // year-03-05.
                        if(month+1<10){
                            str_month = "0"+(month+1);
                        }else{
                            str_month = (month+1)+"";
                        }
                        if(day<10){
                            str_day = "0"+day;
                        }else{
                            str_day = day+"";
                        }

                        YEARstr = year+"";
                        MONTHstr = str_month;
                        DATEstr = str_day;
                        tv_birthday.setText(year + "-" + str_month +"-"+str_day);
                    }
                },YEAR,MONTH,DATE);

                // Tapping outside the dialog dismisses it and leaves the birthday field unchanged.
                datedialog.setCanceledOnTouchOutside(true);
                datedialog.show();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast. The birthday
     * is only checked for being non-empty, while both ID numbers go through validateIdCard.
     */
    private void postData() {
        if (et_child_name.getText().length()==0){
            MyUtil.showToast(context, getString(R.string.acp_hint_child_name));
        }else if (!MyUtil.validateIdCard(et_child_id_no.getText().toString())){
            MyUtil.showToast(context, getString(R.string.input_hint_child_idno));
        }else if (tv_birthday.getText().length()==0){
            MyUtil.showToast(context, getString(R.string.input_hint_child_birthday));
        }else if (et_parent_name.getText().toString().length()==0){
            MyUtil.showToast(context, getString(R.string.acp_hint_parent_name));
        }else if (!MyUtil.validateIdCard(et_parent_id_no.getText().toString())){
            MyUtil.showToast(context, getString(R.string.input_hint_parent_idno));
        }else if(!MyUtil.isMobileNO(et_parent_phone.getText().toString())){
            MyUtil.showToast(context, getString(R.string.toast_right_phone));
        }else {
            Intent intent = new Intent(context,PayInsuranceActivity.class);
            intent.putExtra("child_name",et_child_name.getText().toString());
            intent.putExtra("child_idno",et_child_id_no.getText().toString());
            intent.putExtra("birth",tv_birthday.getText().toString());
            intent.putExtra("parent_name",et_parent_name.getText().toString());
            intent.putExtra("parent_idno",et_parent_id_no.getText().toString());
            intent.putExtra("phone",et_parent_phone.getText().toString());
            // The Insurance object and school name received at startup are passed on as they came
            // in.
            intent.putExtra("INSURANCE", insurance);
            intent.putExtra("SCHOOL_NAME", schoolName);
            // Sex is sent as "1" only when the boy button is checked; any other state, including
            // neither button checked, sends "0".
            if (rb_boy.isChecked()){
                intent.putExtra("sex","1");
            }else {
                intent.putExtra("sex","0");
            }
            startActivity(intent);
        }
    }

}
