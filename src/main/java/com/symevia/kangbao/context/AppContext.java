/*
 * Keeps app-wide state in static fields of the Application subclass, so any class can read or
 * change it without passing references. onCreate initializes the xUtils library and installs an
 * empty User whose ID is the empty string. From then on getCurrentUser returns that object until
 * setUser replaces it. These statics have no synchronization and live only as long as the process.
 */
package com.symevia.kangbao.context;

import android.app.Application;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.symevia.kangbao.entity.Spec;
import com.symevia.kangbao.entity.User;
import com.symevia.kangbao.fragment.HomeFragment;
import com.symevia.kangbao.fragment.LoanFragment;
import com.symevia.kangbao.fragment.MyFragment;
import com.symevia.kangbao.fragment.StoreFragment;

import java.util.ArrayList;

import org.xutils.x;

/**
 * 全局变量存储
 */

public class AppContext extends Application {

    private static User user;
    public static String myCity = null;
    // 点击后选择的城市
    public static String chooseCity = null;

    // 经纬度
    public static double latitude;
    public static double longitude;


    // 当前的Fragment
    public static FragmentManager fragmentManager;
    public static FragmentTransaction transaction = null;

    public static MyFragment myFragment;
    public static StoreFragment storeFragment;
    public static LoanFragment loanFragment;
    public static HomeFragment homeFragment;

    /**
     * The three cart lists and orderList are shared, mutable lists that start empty. Every reader
     * sees changes made through any of these fields.
     */
    public static ArrayList<Spec> shoppingCartList_available = new ArrayList<>();
    public static ArrayList<Spec> shoppingCartList_unavailable = new ArrayList<>();
    public static ArrayList<Spec> shoppingCartList_all = new ArrayList<>();

    public static ArrayList<Spec> orderList = new ArrayList<>();

    public static int shoppingCartNum = 0;


    public static boolean isCheckLater = false;

    /**
     * Both counters start with the same label text and are plain strings that any class may
     * overwrite.
     */
    public static String countTime = "获取";
    public static String resetCountTime = "获取";


    public static String id;


    public static User getCurrentUser() {
        return user;
    }

    public static void setUser(User user) {
        AppContext.user = user;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils is initialized before the default user is created, so it is ready as soon as
        // onCreate returns.
        x.Ext.init(this);
        user = new User();
        user.setUserID("");
    }


    public static boolean isTest = false;

    public static String TAG = "my test ------ ";

    public static int storetag = 0;
    public static int hometag = 0;


    public static int pagingNum = 20;
}
