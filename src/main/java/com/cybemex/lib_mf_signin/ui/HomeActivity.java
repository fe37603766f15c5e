/*
 * Hosts the sign-in fragments in a single content frame. onCreate installs a process-wide cookie
 * manager and registers this activity and a progress dialog with three controller singletons. It
 * then adds either an ErrorFragment or a LoginFragment, depending on the page stored in AppState.
 * Later screens are swapped in through replaceFragment, and the back key closes the activity while
 * the login screen is showing. The static mdn helpers read and write one key in a private shared
 * preferences file.
 */
package com.cybemex.lib_mf_signin.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.cybemex.lib_mf_signin.R;
import com.cybemex.lib_mf_signin.controller.NavigationController;
import com.cybemex.lib_mf_signin.controller.SignInPageController;
import com.cybemex.lib_mf_signin.controller.SignUpController;
import com.cybemex.lib_mf_signin.model.responses.ResponseBase;
import com.cybemex.lib_mf_signin.ui.password.ErrorFragment;
import com.cybemex.lib_mf_signin.ui.password.LoginFragment;
import com.cybemex.lib_mf_signin.ui.materialdesign.ProgressDialog2;
import com.cybemex.lib_mf_signin.util.AppState;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class HomeActivity extends AppCompatActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();
    SharedPreferences preferences = null;
    private CharSequence title;
    private CharSequence defaultTitle;

    LoginFragment contentFragment;


    /**
     * Returns null when nothing has been stored, or after setMdn(context, null).
     */
    public static String getMdn(Context context) {
        return context.getSharedPreferences("PICASA", Context.MODE_PRIVATE).getString("mdn", null);
    }

    public static void setMdn(Context context, String mdn) {
        SharedPreferences.Editor editor = context.getSharedPreferences("PICASA", Context.MODE_PRIVATE).edit();
        // Null removes the key with an asynchronous apply. A non-null value is written
        // synchronously with commit, so it is saved when this returns.
        if (mdn == null) {
            editor.remove("mdn");
            editor.apply();
        } else {
            editor.putString("mdn", mdn);
            editor.commit();
        }
    }


    /**
     * With addToBackStack, the entry name and tag are the class's simple name for BaseFragment
     * subclasses and this activity's name otherwise. Without it, the tag is always the simple name
     * and no entry is added. Example: a CreatePasswordFragment pushed with true gets tag and entry
     * name "CreatePasswordFragment".
     */
    public final void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentTransaction = getSupportFragmentManager();
        FragmentTransaction tran = fragmentTransaction.beginTransaction();
        if (addToBackStack) {
            String temp = TAG;
            if (fragment instanceof BaseFragment) {
                temp = fragment.getClass().getSimpleName();
            }
            tran.addToBackStack(temp).replace(R.id.content_frame, fragment, temp).commit();
        } else {
            tran.replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName()).commit();
        }
    }

    /**
     * Null when the frame is empty or holds a fragment that is not a BaseFragment.
     */
    public final BaseFragment getCurrentFragment() {
        BaseFragment currentFragment = null;

        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (frag instanceof BaseFragment) {
            currentFragment = (BaseFragment) frag;
        }
        return currentFragment;
    }

    public final void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        try {
            // Pops every entry from index 1 upward and keeps the first entry, normally the one
            // added in onCreate. With fewer than two entries, getBackStackEntryAt throws and the
            // exception is caught, so nothing changes.
            fm.popBackStack(fm.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e2) {
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if(getSupportFragmentManager().getBackStackEntryCount()>0){
                Fragment lastFrag=getSupportFragmentManager().findFragmentById(R.id.content_frame);
                // onCreate puts the first LoginFragment on the back stack, so the default handling
                // would pop it and leave an empty frame; finishing closes the screen instead.
                if(lastFrag!=null&&lastFrag instanceof LoginFragment){
                    finish();
                }else {
                    super.onBackPressed();
                }
            }else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            new StringBuilder("onBackPressed: Home Activity : ").append(e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the JVM-wide default cookie handler with an in-memory store that accepts all
        // cookies. Connections made through the standard URL classes then share cookies across
        // requests.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        preferences = getSharedPreferences("PICASA", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_home);
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        title = defaultTitle = getTitle();
        NavigationController navCon = NavigationController.getInstance();
        // Each controller is a singleton that keeps a reference to the newest HomeActivity; a
        // progress dialog is created once and reused by later activities.
        navCon.homeActivity = HomeActivity.this;
        if (navCon.progressDialog == null) {
            navCon.progressDialog = new ProgressDialog2();
        }
        SignUpController navConsup = SignUpController.getInstance();
        navConsup.homeActivity=HomeActivity.this;
        if (navConsup.progressDialog == null) {
            navConsup.progressDialog = new ProgressDialog2();
        }

        SignInPageController signInpagecon=SignInPageController.getInstance();
        signInpagecon.homeActivity=HomeActivity.this;
        if(signInpagecon.progressDialog ==  null){
            signInpagecon.progressDialog=new ProgressDialog2();
        }

        // A response type of "Error", compared ignoring case, goes straight to the error screen
        // with its info.
        ResponseBase base=AppState.getInstance().pageWithInfo;
        if(base!=null&&base.responseInfo != null &&
                "Error".equalsIgnoreCase(base.responseInfo.type)) {
            ErrorFragment error = new ErrorFragment();
            error.errorInfo=base.responseInfo;
            // getTag() is still null because the fragment is not added yet, so both the tag and
            // the back-stack name are null.
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, error, error.getTag()).addToBackStack(error.getTag()).commit();
        }else {
            contentFragment = new LoginFragment();
            FragmentManager transaction = getSupportFragmentManager();
            transaction.beginTransaction().add(R.id.content_frame, contentFragment, contentFragment.getTag()).addToBackStack(contentFragment.getTag()).commit();
        }
    }

    /**
     * Keeps the title in a field and pushes it to the toolbar that onCreate installed as the
     * action bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title=title;
        getSupportActionBar().setTitle(this.title);
    }
}
