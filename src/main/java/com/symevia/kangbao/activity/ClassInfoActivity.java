/*
 * Shows one class, taken from the "CLASS" intent extra, and lets the user tick which charges to
 * pay: tuition, the first entry of the other-fee list, and an interest option picked in a dialog
 * list. getData must run before init, because init reads the class, the two presence flags and the
 * fee lists it fills. The interest choice reaches this screen two ways: the adapter's
 * chooseInterest callback stores an index in the static position, and the Fee select flags are
 * kept in step between cb_interest and the shared interest list. On commit, one Fee per row is
 * stored on the class through the setSel_ setters, and the class is passed on to
 * TableSignupActivity.
 */
package com.symevia.kangbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.InterestListAdapter;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Classes;
import com.symevia.kangbao.entity.Fee;
import com.symevia.kangbao.utils.DensityUtil;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_class_intro)
public class ClassInfoActivity extends BaseActivity implements InterestListAdapter.ChooseInterestInterface {


    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static ClassInfoActivity mInstace = null;
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.aci_iv_image)
    ImageView iv_bg;
    @ViewInject(R.id.aci_tv_teacher)
    TextView tv_teacher;

    @ViewInject(R.id.aci_tv_interest_name)
    TextView tv_interest_name;
    @ViewInject(R.id.aci_cb_interest)
    CheckBox cb_interest;
    @ViewInject(R.id.aci_tv_interest_price)
    TextView tv_interest_price;

    @ViewInject(R.id.aci_tv_class)
    TextView tv_class;
    @ViewInject(R.id.aci_cb_class)
    CheckBox cb_class_fee;
    @ViewInject(R.id.aci_tv_class_price)
    TextView tv_class_price;

    @ViewInject(R.id.aci_tv_fee)
    TextView tv_fee;
    @ViewInject(R.id.aci_cb_fee)
    CheckBox cb_other_fee;
    @ViewInject(R.id.aci_tv_fee_price)
    TextView tv_fee_price;

    @ViewInject(R.id.aci_tv_intro)
    TextView tv_intro;

    @ViewInject(R.id.aci_bt_commit)
    Button bt_commit;
    private Context context;

    @ViewInject(R.id.aci_tr_interest_more)
    TableRow tr_interest_more;
    /**
     * Set in getData from whether the interest list has any entries; init hides the interest row
     * when false.
     */
    private boolean haveInterest;
    private Dialog dialog;

    @ViewInject(R.id.aci_tr_class)
    TableRow tr_class;
    @ViewInject(R.id.aci_tr_fee)
    TableRow tr_fee;
    /**
     * Set in getData from whether the other-fee list has any entries; init hides the fee row when
     * false.
     */
    private boolean haveOtherFee;
    private int status;
    private Classes classes;
    @ViewInject(R.id.vil_listview)
    ListView listView = null;
    private List<Fee> interestList = new ArrayList<>();
    private List<Fee> feeList = new ArrayList<>();
    private InterestListAdapter mInterestListAdapter;
    private String school_id;
    private String schoolName;
    private String interest_name;
    private String interest_price;
    private String commonid;
    private String TAG = "ClassInfoActivity";
    /**
     * Opening font tag put in front of the teacher name; init closes it with "</font>" and renders
     * the result through Html.fromHtml.
     */
    private String color_orange = "<font color='#FE6A1C'>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mInstace = this;
        context = this;

        getData();
        init();
    }

    private void getData() {

        // STATUS falls back to 1 when absent; the class extra must be present, because its
        // interest list is read on the next lines without a null check.
        classes = (Classes) getIntent().getSerializableExtra("CLASS");
        status = getIntent().getIntExtra("STATUS", 1);
        school_id = getIntent().getStringExtra("school_id");
        Log.i(TAG, "school_id: " + school_id);
        schoolName = getIntent().getStringExtra("SCHOOL_NAME");
        if (classes.getInterestList().size() > 0) {
            haveInterest = true;
        } else {
            haveInterest = false;
        }

        // The adapter is given this same list object, so the setSelect calls made later in the
        // cb_interest listener show up in the dialog after notifyDataSetChanged.
        interestList = classes.getInterestList();
        mInterestListAdapter = new InterestListAdapter(context, interestList);
        mInterestListAdapter.setChooseInterestInterface(this);
        mInterestListAdapter.setData(interestList);
        mInterestListAdapter.notifyDataSetChanged();

        if (classes.getOtherFeeList().size() > 0) {
            haveOtherFee = true;
        } else {
            haveOtherFee = false;
        }
        feeList = classes.getOtherFeeList();

    }

    private void init() {
        mCustomToolBar.setTitle(classes.getClass_name());
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Resets the shared index, so the interest row starts with the first option until the
        // adapter reports another choice.
        position = 0;
        tv_class.setText("学费");
        Glide.with(context).load(classes.getClass_img())
                .placeholder(R.drawable.header_place_holder).centerCrop().into(iv_bg);


        if (haveInterest) {
            // Index 0 exists here because haveInterest is only true for a non-empty list.
            tv_interest_price.setText(getString(R.string.rmb) + MyUtil.formatFloat(interestList.get(position).getPrice()));
            tv_interest_name.setText(interestList.get(position).getName());
            tr_interest_more.setVisibility(View.VISIBLE);
        } else {
            tr_interest_more.setVisibility(View.GONE);
        }


        // When ticked, the name shown in the row becomes interest_name and only the Fee with that
        // exact name is marked selected; when unticked, every Fee is cleared. Example: options A
        // and B with B shown, ticking marks B true and A false. Two options with the same name
        // would both be marked.
        cb_interest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    interest_name = tv_interest_name.getText().toString();
                } else {
                    interest_name = "";
                }
                if (!cb_interest.isChecked()) {
                    for (Fee fee : interestList) {
                        fee.setSelect(false);
                    }
                } else {
                    for (Fee fee : interestList) {
                        if (fee.getName().equals(interest_name)) {
                            fee.setSelect(true);
                        } else {
                            fee.setSelect(false);
                        }
                    }
                }
                mInterestListAdapter.notifyDataSetChanged();

            }
        });



        tv_class_price.setText(getString(R.string.rmb) + MyUtil.formatFloat(classes.getPrice()));

        if (haveOtherFee) {
            tr_fee.setVisibility(View.VISIBLE);
            // Only the first other fee is shown, and the commit step also reads only element 0.
            tv_fee.setText(classes.getOtherFeeList().get(0).getName());
            tv_fee_price.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(feeList.get(0).getPrice()));
        } else {
            tr_fee.setVisibility(View.GONE);
        }



        tv_teacher.setText(Html.fromHtml(color_orange+classes.getTeacher()+"</font>"));
        tv_intro.setText("　　"+classes.getDescription());

    }

    private static int position;

    /**
     * xUtils routes clicks from these ids here. item_vim_bt_commit belongs to the dialog layout
     * and is bound when the interest row opens the dialog.
     */
    @Event({R.id.aci_tr_class, R.id.aci_tr_fee, R.id.aci_tr_interest_more, R.id.aci_bt_commit, R.id.item_vim_bt_commit})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.aci_tr_class:
                cb_class_fee.setChecked(!cb_class_fee.isChecked());
                break;

            case R.id.aci_tr_fee:
                cb_other_fee.setChecked(!cb_other_fee.isChecked());
                break;

            case R.id.aci_tr_interest_more:
                // A new dialog is built on every tap. inject(this, inflate) rebinds the listView
                // field to the freshly inflated view before the shared adapter is attached. The
                // window then fills the width, with 15dp of padding on each side.
                dialog = new Dialog(context, R.style.alert_dialog_withDim);
                dialog.show();
                View inflate = LayoutInflater.from(context).inflate(R.layout.view_interest_class, null);
                x.view().inject(this, inflate);
                listView.setAdapter(mInterestListAdapter);
                dialog.setContentView(inflate);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.getDecorView().setPadding(DensityUtil.dip2px(context, 15), 0, DensityUtil.dip2px(context, 15), 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.FILL_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);

                break;

            case R.id.aci_bt_commit:

                // An empty user ID is treated as not logged in, and nothing is sent.
                if (AppContext.getCurrentUser().getUserID().equals("")) {
                    MyUtil.showToast(context, getString(R.string.please_login));
                    return;
                }
                // Each unticked row gets a Fee with price 0 and an empty name and id, so the class
                // always carries three non-null selections.
                Fee class_fee = new Fee();
                Fee other_fee = new Fee();
                Fee interest_fee = new Fee();

                if (cb_class_fee.isChecked()) {
                    class_fee.setPrice(classes.getPrice());
                    class_fee.setName(classes.getClass_name());
                    class_fee.setId(classes.getId());
                } else {
                    class_fee.setPrice(0);
                    class_fee.setName("");
                    class_fee.setId("");
                }


                if (cb_other_fee.isChecked()) {
                    other_fee.setPrice(classes.getOtherFeeList().get(0).getPrice());
                    other_fee.setName(classes.getOtherFeeList().get(0).getName());
                    other_fee.setId(classes.getOtherFeeList().get(0).getId());
                } else {
                    other_fee.setPrice(0);
                    other_fee.setName("");
                    other_fee.setId("");
                }


                if (cb_interest.isChecked()) {
                    // Reads the interest at the index last reported through chooseInterest, which
                    // stays 0 until the adapter calls back.
                    interest_fee.setPrice(classes.getInterestList().get(position).getPrice());
                    interest_fee.setName(classes.getInterestList().get(position).getName());
                    interest_fee.setId(classes.getInterestList().get(position).getId());
                } else {
                    interest_fee.setPrice(0);
                    interest_fee.setName("");
                    interest_fee.setId("");
                }

                classes.setSel_class_fee(class_fee);
                classes.setSel_other_fee(other_fee);
                classes.setSel_interest(interest_fee);


                // This check runs after the setSel_ calls, so the class already holds the blank
                // selections even when the toast stops navigation.
                if (!cb_class_fee.isChecked() && !cb_other_fee.isChecked() && !cb_interest.isChecked()) {
                    MyUtil.showToast(context, getString(R.string.toast_at_least_one));
                    return;
                }
                Log.i(TAG, classes.getSel_class_fee().getPrice() + "");
                Log.i(TAG, classes.getSel_interest().getPrice() + "");
                Log.i(TAG, classes.getSel_other_fee().getPrice() + "");


                // Forwards the same extras this screen received, plus class_id.
                Intent intent = new Intent(context, TableSignupActivity.class);

                intent.putExtra("CLASS", classes);
                intent.putExtra("school_id", school_id);
                intent.putExtra("STATUS", status);
                intent.putExtra("SCHOOL_NAME", schoolName);
                intent.putExtra("class_id", classes.getId());
                context.startActivity(intent);

                break;

            case R.id.item_vim_bt_commit:

                // Walks every adapter item. Each selected one rewrites the row's name and price
                // and ticks cb_interest, which fires the listener above and re-marks selection by
                // name. If several are selected, the last one wins; if none are, the row is left
                // as it was. The dialog closes either way.
                for (int i = 0; i < mInterestListAdapter.getData().size(); i++) {
                    if (mInterestListAdapter.getData().get(i).is_select()) {
                        tv_interest_name.setText(mInterestListAdapter.getData().get(i).getName());
                        tv_interest_price.setText(getString(R.string.rmb) + MyUtil.formatFloat(mInterestListAdapter.getData().get(i).getPrice()));
                        cb_interest.setChecked(mInterestListAdapter.getData().get(i).is_select());
                    }
                }
                dialog.dismiss();
                break;
        }
    }

    /**
     * Adapter callback; keeps the reported index in the static position that the commit step
     * reads. The select flag is not used here.
     */
    @Override
    public void chooseInterest(int position, boolean select) {
        ClassInfoActivity.position = position;
    }
}
