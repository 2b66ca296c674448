/*
 * Builds one school's detail page as a RecyclerView list of mixed rows: a basic-info row, section
 * titles, class rows (regular, training and loan-eligible), insurance rows and dividers. Each
 * School in data carries a type code, and getItemViewType maps it to one of eight view-type
 * constants. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * dispatches on the holder's class to a bindTypeN method. Click listeners read data.get(position)
 * when they fire, so they use whatever list is set at that moment. setData swaps the list and
 * lastClassPosition but calls no notify method, so the caller must refresh the adapter itself.
 */
package com.symevia.kangbao.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.ApplyLoanActivity;
import com.symevia.kangbao.activity.ClassInfoActivity;
import com.symevia.kangbao.activity.InsuranceInfoActivity;
import com.symevia.kangbao.activity.TrainingClassInfoActivity;
import com.symevia.kangbao.entity.School;
import com.symevia.kangbao.utils.MyUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SchoolInfoRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference: the constructor and setData store the caller's list as given, and every
     * bind and click reads from it.
     */
    private List<School> data;//数据源
    private Context context;//环境

    /**
     * These constants are compared directly against School.getType(), so the entity's type codes
     * must use the same numbers 0 to 7.
     */
    private final int TYPE_INFO = 0;//显示学校的基础信息
    private final int TYPE_TITLE_CLASS = 1;//显示 ‘班级’ 标题
    private final int TYPE_TITLE_INSURANCE = 2;//显示 ‘保险’ 标题
    private final int TYPE_CLASSES = 3;//显示班级信息
    private final int TYPE_INSURANCE = 4;//显示保险信息
    private final int TYPE_CLASSES_LOAN = 5;//显示可贷款的班级信息
    private final int TYPE_DIVIDER = 6;//显示间隔
    private final int TYPE_TRAINING_CLASSES = 7;//显示培训班信息

    /**
     * One past the index of the last class row: bindType3 compares position with lastClassPosition
     * - 1. For example, a value of 5 makes the row at index 4 drop its underline. It stays 0 until
     * setData is called, so no row matches (index -1).
     */
    private int lastClassPosition;

    public SchoolInfoRecycleAdapter(Context context, List<School> data) {
        this.context = context;
        this.data = data;
    }

    public List<School> getData() {
        return data;
    }

    /**
     * Both values must describe the same list, because bindType3 tests positions in this list
     * against lastClassPosition.
     */
    public void setData(List<School> data, int lastClassPosition) {
        this.data = data;
        this.lastClassPosition = lastClassPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // An unknown view type (getItemViewType yields -1) falls through to default, so holder
        // stays null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_INFO:
                holder = new ViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asi_info, parent, false));
                break;
            case TYPE_TITLE_CLASS:
            case TYPE_TITLE_INSURANCE:
                holder = new ViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asi_title, parent, false));
                break;
            case TYPE_CLASSES:
                holder = new ViewHolder3(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asi_classes, parent, false));
                break;
            // Training classes reuse the regular class layout and ViewHolder3. bindType3 tells
            // them apart only inside its click listeners, by checking the item's type.
            case TYPE_TRAINING_CLASSES:
                holder = new ViewHolder3(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asi_classes, parent, false));
                break;
            case TYPE_CLASSES_LOAN:
                holder = new ViewHolder5(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asli_classes, parent, false));
                break;
            case TYPE_DIVIDER:
                holder = new ViewHolder6(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asi_divider, parent, false));
                break;
            case TYPE_INSURANCE:
                holder = new ViewHolder4(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asi_insurance, parent, false));
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on holder class, not view type. ViewHolder2 serves both title types and
        // ViewHolder3 serves both class types, so those bind methods recheck the item's type
        // themselves.
        if (holder instanceof ViewHolder1) {
            bindType1((ViewHolder1) holder, position);
        } else if (holder instanceof ViewHolder2) {
            bindType2((ViewHolder2) holder, position);
        } else if (holder instanceof ViewHolder3) {
            bindType3((ViewHolder3) holder, position);
        } else if (holder instanceof ViewHolder4) {
            bindType4((ViewHolder4) holder, position);
        } else if (holder instanceof ViewHolder5) {
            bindType5((ViewHolder5) holder, position);
        } else if (holder instanceof ViewHolder6) {
            bindType6((ViewHolder6) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Returns the item's own type when it is one of 0 to 7, otherwise -1. For example, type 7
        // gives TYPE_TRAINING_CLASSES and type 9 gives -1.
        return data.get(position).getType() == TYPE_INFO ? TYPE_INFO :
                data.get(position).getType() == TYPE_TITLE_CLASS ? TYPE_TITLE_CLASS :
                        data.get(position).getType() == TYPE_TITLE_INSURANCE ? TYPE_TITLE_INSURANCE :
                                data.get(position).getType() == TYPE_CLASSES ? TYPE_CLASSES :
                                        data.get(position).getType() == TYPE_CLASSES_LOAN ? TYPE_CLASSES_LOAN :
                                                data.get(position).getType() == TYPE_DIVIDER ? TYPE_DIVIDER :
                                                        data.get(position).getType() == TYPE_INSURANCE ? TYPE_INSURANCE :
                                                                data.get(position).getType() == TYPE_TRAINING_CLASSES ? TYPE_TRAINING_CLASSES : -1;
    }

    /**
     * Fills the school header row and makes the phone area open the dialer with the school's
     * number already entered.
     */
    private void bindType1(final ViewHolder1 holder1, final int position) {
        holder1.tvPhone.setText(data.get(position).getPhone());
        holder1.ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only prefills the dialer and does not place the call. NEW_TASK is
                // set because context may not be an Activity, and Android requires a new task to
                // start an activity from a non-Activity context.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + data.get(position).getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder1.tvSchoolName.setText(data.get(position).getName());
        holder1.tvDirector.setText(data.get(position).getDirector());
        holder1.tvAddress.setText(data.get(position).getAddress());

        // The two leading full-width spaces indent the first line of the introduction paragraph.
        holder1.tvIntro.setText("　　"+data.get(position).getIntro());
    }

    /**
     * The same title holder serves both section headers; the item's type picks the class or
     * insurance title string.
     */
    private void bindType2(ViewHolder2 holder2, int position) {
        if (data.get(position).getType() == TYPE_TITLE_CLASS) {
            holder2.tvTitle.setText(R.string.item_asi_tv_title_class);
        } else {
            holder2.tvTitle.setText(R.string.item_asi_tv_title_insurance);
        }
    }

    /**
     * Binds a regular or training class row: image, name, remaining seats and price, plus
     * listeners for row click, sign-up and loan buttons.
     */
    private void bindType3(ViewHolder3 holder3, final int position) {

        // The last class row gets a plain white background instead of the underline shape, so no
        // separator line is drawn under the final class.
        if (position == lastClassPosition - 1) {
            holder3.clickLayout.setBackgroundResource(R.color.colorWhite);
        } else {
            holder3.clickLayout.setBackgroundResource(R.drawable.shape_underline);
        }

        // Glide shows the placeholder until the class image loads, then center-crops it into the
        // square image view.
        Glide.with(context)
                .load(data.get(position).getClasses().getClass_img())
                .placeholder(R.drawable.square_place_holder)
                .centerCrop()
                .into(holder3.iv_image);

        holder3.tvClassName.setText(data.get(position).getClasses().getClass_name());
        // The remaining-seats text is the lefts value placed between two string resources (prefix
        // + lefts + suffix).
        holder3.tvClassRemain.setText(context.getString(R.string.item_asi_remain1) + data.get(position).getClasses().getLefts() + context.getString(R.string.item_asi_remain2));
        // The price is the currency-symbol resource followed by the float formatted through
        // MyUtil.formatFloat.
        holder3.tvClassPrice.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(data.get(position).getClasses().getPrice()));

        holder3.clickLayout.setOnClickListener(new View.OnClickListener() {//班级详情点击事件
            @Override
            public void onClick(View view) {
                // Training items open TrainingClassInfoActivity with train_id and STATUS 2. Other
                // class items open ClassInfoActivity with school_id and STATUS 1. Both pass the
                // class object and school name, and the id passed is the list item's id, not the
                // class's id.
                Intent intent = null;
                if (data.get(position).getType() == TYPE_TRAINING_CLASSES) {
                    intent = new Intent(context, TrainingClassInfoActivity.class);
                    intent.putExtra("CLASS", data.get(position).getClasses());
                    intent.putExtra("train_id", data.get(position).getId());
                    intent.putExtra("STATUS", 2);
                    intent.putExtra("SCHOOL_NAME", data.get(position).getName());
                    System.out.println("train_id111---->"+ data.get(position).getClasses().getId());
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, ClassInfoActivity.class);
                    intent.putExtra("CLASS", data.get(position).getClasses());
                    intent.putExtra("school_id", data.get(position).getId());
                    intent.putExtra("STATUS", 1);
                    intent.putExtra("SCHOOL_NAME", data.get(position).getName());
                    context.startActivity(intent);
                }
            }
        });

        // The sign-up button goes to exactly the same destination, with the same extras, as
        // tapping the row.
        holder3.btClassSign.setOnClickListener(new View.OnClickListener() {//报名按钮点击事件
            @Override
            public void onClick(View view) {

                Intent intent = null;
                if (data.get(position).getType() == TYPE_TRAINING_CLASSES) {
                    intent = new Intent(context, TrainingClassInfoActivity.class);
                    intent.putExtra("CLASS", data.get(position).getClasses());
                    intent.putExtra("train_id", data.get(position).getId());
                    System.out.println("train_id222---->"+ data.get(position).getClasses().getId());
                    intent.putExtra("STATUS", 2);
                    intent.putExtra("SCHOOL_NAME", data.get(position).getName());
                    context.startActivity(intent);

                } else {
                    intent = new Intent(context, ClassInfoActivity.class);
                    intent.putExtra("CLASS", data.get(position).getClasses());
                    intent.putExtra("school_id", data.get(position).getId());
                    intent.putExtra("STATUS", 1);
                    intent.putExtra("SCHOOL_NAME", data.get(position).getName());
                    context.startActivity(intent);
                }

            }
        });

        // Opens the loan application with no extras, unlike the loan row in bindType5, which
        // passes SCHOOL_NAME.
        holder3.btClassApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ApplyLoanActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Binds an insurance row from the item's Insurance object. The row and the buy button both
     * open InsuranceInfoActivity with the insurance and the school name.
     */
    private void bindType4(ViewHolder4 holder4, final int position) {
        holder4.tvLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        Glide.with(context)
                .load(data.get(position).getInsurance().getImage())
                .placeholder(R.drawable.square_place_holder)
                .centerCrop()
                .into(holder4.iv_image);


        holder4.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InsuranceInfoActivity.class);
                intent.putExtra("INSURANCE", data.get(position).getInsurance());
                intent.putExtra("SCHOOL_NAME", data.get(position).getName());
                context.startActivity(intent);
            }
        });

        holder4.btBuyInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InsuranceInfoActivity.class);
                intent.putExtra("INSURANCE", data.get(position).getInsurance());
                intent.putExtra("SCHOOL_NAME", data.get(position).getName());
                context.startActivity(intent);
            }
        });

        // Quota and year are set as text directly. Age is prefixed with a label resource, and
        // price with the currency symbol.
        holder4.tvInsuranceCoverage.setText(data.get(position).getInsurance().getQuota());
        holder4.tvInsuranceName.setText(data.get(position).getInsurance().getName());
        holder4.tvInsurancePrice.setText(context.getString(R.string.rmb) + MyUtil.formatFloat(data.get(position).getInsurance().getPrice()));
        holder4.tvInsuranceAge.setText(context.getString(R.string.item_asi_tv_insurance_age)+data.get(position).getInsurance().getAge());
        holder4.tvInsuranceDate.setText(data.get(position).getInsurance().getYear());
    }

    /**
     * Binds a loan-eligible class row. Only the remaining-loan text and apply button are set, so
     * the name and price views in ViewHolder5 keep their inflated content.
     */
    private void bindType5(ViewHolder5 holder5, final int position) {

        // loan_remain is inserted twice between three string resources. For example, with
        // loan_remain 3 the text is remain1 + "3" + remain2 + "3" + remain3.
        holder5.tvLoanRemain.setText(context.getString(R.string.item_asli_remain1) + data.get(position).getClasses().getLoan_remain() + context.getString(R.string.item_asli_remain2) + data.get(position).getClasses().getLoan_remain() + context.getString(R.string.item_asli_remain3));
        holder5.btClassApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ApplyLoanActivity.class);
                intent.putExtra("SCHOOL_NAME",data.get(position).getName());
                context.startActivity(intent);
            }
        });

    }

    /**
     * Divider rows have no data to bind.
     */
    private void bindType6(ViewHolder6 holder6, int position) {


    }

    /*基础信息绑定*/
    private class ViewHolder1 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.item_asi_tv_address)
        TextView tvAddress;

        @ViewInject(R.id.item_asi_tv_phone)
        TextView tvPhone;

        @ViewInject(R.id.item_asi_tv_director)
        TextView tvDirector;

        @ViewInject(R.id.item_asi_tv_school_name)
        TextView tvSchoolName;

        @ViewInject(R.id.item_asi_ll_phone)
        LinearLayout ll_phone;

        @ViewInject(R.id.item_sai_school_intro)
        TextView tvIntro;

        private ViewHolder1(View itemView) {
            super(itemView);

            // xUtils fills every @ViewInject field by looking up its id in itemView, so the fields
            // are usable as soon as the constructor returns.
            x.view().inject(this, itemView);
        }
    }

    /*标题绑定*/
    private class ViewHolder2 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.item_asi_tv_title)
        TextView tvTitle;

        private ViewHolder2(View itemView) {
            super(itemView);

            x.view().inject(this, itemView);
        }
    }

    /*普通班级信息绑定*/
    private class ViewHolder3 extends RecyclerView.ViewHolder {
        /**
         * ViewHolder3 and ViewHolder4 both look up item_asi_layout_click, each within its own
         * inflated layout.
         */
        @ViewInject(R.id.item_asi_layout_click)
        TableLayout clickLayout;

        @ViewInject(R.id.item_asi_iv_class_image)
        ImageView iv_image;

        @ViewInject(R.id.item_asi_tv_class_remain)
        TextView tvClassRemain;

        @ViewInject(R.id.item_asi_tv_class_name)
        TextView tvClassName;

        @ViewInject(R.id.item_asi_tv_class_price)
        TextView tvClassPrice;

        @ViewInject(R.id.item_asi_bt_sign)
        Button btClassSign;

        @ViewInject(R.id.item_asi_bt_apply)
        Button btClassApply;

        private ViewHolder3(View itemView) {
            super(itemView);

            x.view().inject(this, itemView);
        }
    }

    /*保险信息绑定*/
    private class ViewHolder4 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.item_asi_layout_click)
        TableLayout clickLayout;

        @ViewInject(R.id.item_asi_iv_insurance_image)
        ImageView iv_image;

        @ViewInject(R.id.item_asi_tv_insurance_coverage)
        TextView tvInsuranceCoverage;

        @ViewInject(R.id.item_asi_tv_insurance_date)
        TextView tvInsuranceDate;

        @ViewInject(R.id.item_asi_tv_insurance_price)
        TextView tvInsurancePrice;

        @ViewInject(R.id.item_asi_tv_insurance_age)
        TextView tvInsuranceAge;

        @ViewInject(R.id.item_asi_tv_line)
        TextView tvLine;

        @ViewInject(R.id.item_asi_tv_insurance_name)
        TextView tvInsuranceName;

        @ViewInject(R.id.item_asi_bt_insurance_buy)
        Button btBuyInsurance;

        private ViewHolder4(View itemView) {
            super(itemView);

            x.view().inject(this, itemView);
        }
    }

    /*可贷款班级信息绑定*/
    private class ViewHolder5 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.item_asli_layout_click)
        RelativeLayout clickRelativeLayout;

        @ViewInject(R.id.item_asli_tv_loan_remain)
        TextView tvLoanRemain;

        @ViewInject(R.id.item_asli_tv_class_name)
        TextView tvClassName;

        @ViewInject(R.id.item_asli_tv_class_price)
        TextView tvClassPrice;

        @ViewInject(R.id.item_asli_bt_apply)
        Button btClassApply;

        private ViewHolder5(View itemView) {
            super(itemView);

            x.view().inject(this, itemView);
        }
    }

    /*间隔信息绑定*/
    private class ViewHolder6 extends RecyclerView.ViewHolder {

        /**
         * No injection call is made because this holder declares no annotated fields.
         */
        private ViewHolder6(View itemView) {
            super(itemView);

        }
    }

}
