/*
 * Shows one training class passed in by the caller and opens the sign-up form for it. onCreate
 * reads the class, status, training id and school name from the intent extras, and init fills the
 * toolbar title and text views from the class. getEvent handles clicks. The commit button needs a
 * logged-in user; it then attaches fee selections to the class and forwards it, with the same
 * extras, to TableSignupActivity.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Classes;
import com.symevia.kangbao.entity.Fee;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.view.CustomToolBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_training_class_info)
public class TrainingClassInfoActivity extends BaseActivity {

    @ViewInject(R.id.vil_listview)
    ListView listView = null;
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.atci_tv_class)
    TextView tv_class;
    @ViewInject(R.id.atci_iv_image)
    ImageView iv_image;
    @ViewInject(R.id.atci_tv_teacher)
    TextView tv_teacher;
    @ViewInject(R.id.atci_tv_class_price)
    TextView tv_class_price;
    @ViewInject(R.id.atci_tv_intro)
    TextView tv_intro;
    @ViewInject(R.id.atci_bt_commit)
    Button bt_commit;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static TrainingClassInfoActivity mInstace = null;
    private Context context;
    private String schoolName;
    private Classes classes;
    /**
     * Opening font tag; init closes it with </font> so only the teacher name takes the color.
     */
    private String color_orange = "<font color='#FE6A1C'>";
    private int status;
    private String train_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        context = this;
        mInstace = this;
        classes = (Classes) getIntent().getSerializableExtra("CLASS");
        // STATUS defaults to 2 when the caller doesn't supply it; the value is passed on unchanged
        // to the sign-up screen.
        status = getIntent().getIntExtra("STATUS", 2);
        train_id = getIntent().getStringExtra("train_id");
        schoolName = getIntent().getStringExtra("SCHOOL_NAME");

        init();
    }

    private void init() {

        // Needs the CLASS extra: if it is absent, classes is null and this call throws.
        mCustomToolBar.setTitle(classes.getClass_name());
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainingClassInfoActivity.this.finish();
            }
        });

        tv_class.setText("学费");
        iv_image.setImageResource(R.drawable.image_school_title);
        // The price text is the rmb string, then the price from MyUtil.formatFloat, then the unit
        // string.
        tv_class_price.setText(getString(R.string.rmb) + MyUtil.formatFloat(classes.getPrice()) + getString(R.string.unit_price));
        tv_teacher.setText(Html.fromHtml(getString(R.string.aci_tv_teacher) + color_orange + classes.getTeacher() + "</font>"));
        // Two full-width spaces indent the first line of the description.
        tv_intro.setText("　　"+classes.getDescription());

    }

    /**
     * xUtils binds these four view ids to getEvent. Only the back and commit ids have a case, so
     * clicks on the image or the price do nothing.
     */
    @Event(value = {R.id.vtb_iv_back, R.id.atci_bt_commit, R.id.atci_iv_image, R.id.atci_tv_class_price})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.vtb_iv_back: {
                finish();
                break;
            }
            case R.id.atci_bt_commit: {
                // An empty user ID is treated as logged out: a toast is shown and no screen opens.
                if (AppContext.getCurrentUser().getUserID().equals("")) {
                    MyUtil.showToast(context, getString(R.string.please_login));
                    return;
                }
                Fee class_fee = new Fee();
                Fee other_fee = new Fee();
                Fee interest_fee = new Fee();

                class_fee.setPrice(classes.getPrice());
                class_fee.setName(classes.getClass_name());
                class_fee.setId(classes.getId());

                // Only the class fee carries a price, so the sign-up screen receives the class
                // price as the one nonzero fee.
                other_fee.setPrice(0);
                interest_fee.setPrice(0);

                // The fees are attached before putExtra so that they travel with the class in the
                // intent.
                classes.setSel_class_fee(class_fee);
                classes.setSel_other_fee(other_fee);
                classes.setSel_interest(interest_fee);
                Intent intent = new Intent(context, TableSignupActivity.class);
                intent.putExtra("CLASS", classes);
                intent.putExtra("STATUS", status);
                intent.putExtra("train_id", train_id);
                intent.putExtra("SCHOOL_NAME", schoolName);
                context.startActivity(intent);
                classes.setSel_class_fee(class_fee);
                break;
            }
        }
    }

}
