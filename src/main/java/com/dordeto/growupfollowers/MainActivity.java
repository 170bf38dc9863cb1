package com.dordeto.growupfollowers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements RatingDialogListener {

    public static final String PREFS_NAME = "MyPrefsFile";
    ImageView profileImg;
    private AlertDialog finalDial;

    //Starting vars for buttons and textviews
    private Button btnLogout, get100followers, get100Likes;
    private TextView txtusername, txtposts, txtfollows, txtfollowers, txtname, txtbio;
    private EditText etusername;
    private InstagrApp instaFollowers, instaLikes;
    private ProgressDialog progresbar;

    //Ad system vars
    String urlReqAdFinal;
    private int stateAd;
    private final int startAppAdvert = 2;
    private int selectedAd = startAppAdvert;

    //StartApp ad system vars
    String urlRequestStarAppAd = "https://www.dropbox.com/s/iv5staoict8j66q/status.json?dl=1";
    private StartAppAd startAppAd;


    public static final String CLIENT_ID = "";

    public static final String CLIENT_SECRET = "";

    public static final String CALLBACK_URL = "";


    //Menu when push hardware menu button or overflow
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        //Push other our app
        if(id == R.id.ourapps){
            try{
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://growapp-followers-and-likes-for-instagram-2018.uptodown.com/android")));
            }catch (ActivityNotFoundException e){
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://growapp-followers-and-likes-for-instagram-2018.uptodown.com/android")), null));
            }
            return true;
        }
        //Share our app
        if(id == R.id.comparte){
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareMessage= "\n" +  getString(R.string.comparteapp) + "\n\n";
            shareMessage = shareMessage + Uri.parse( "https://growapp-followers-and-likes-for-instagram-2018.uptodown.com/android" ) + " \n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.comparteElige)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Check if instagram is installed on device
    private boolean isInstagramInstalled(String uri, Context ctx)
    {
        PackageManager packageMan = ctx.getPackageManager();
        try { packageMan.getPackageInfo(uri, PackageManager.GET_ACTIVITIES); return true;
        } catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //show app logo on action bar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.instafollow);
        getSupportActionBar().setDisplayUseLogoEnabled(true);


        //Show message if device hasnt internet connection
        if(!ifNetOk()){
            AlertDialog.Builder errorNet = new AlertDialog.Builder(MainActivity.this);
            errorNet.setTitle(R.string.titleWithoutNet) ;
            errorNet.setMessage(R.string.messWithoutNet);
            errorNet.setCancelable(false);
            errorNet.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            errorNet.create().show();
        }else{
            //Fonts on action bar
            Toolbar toolbar = findViewById(R.id.action_bar);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "Axettac Demo.ttf");
            try {
                Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
                f.setAccessible(true);
                TextView titleTextViewtxt = (TextView) f.get(toolbar);
                titleTextViewtxt.setTypeface(typeface);
                titleTextViewtxt.setTextSize(23);
                titleTextViewtxt.setTextColor(getResources().getColor(R.color.black));
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // ignore
            }

            //Schedule a notification at a random later time
            createNoti();

            //Instagram data
            txtusername = findViewById(R.id.txtusername);
            txtposts = findViewById(R.id.txtposts);
            txtfollowers = findViewById(R.id.txtfollowers);
            txtfollows = findViewById(R.id.txtfollows);
            txtname = findViewById(R.id.txtname);
            txtbio = findViewById(R.id.txtbio);

            etusername = findViewById(R.id.etusername);

            new httpCheck().execute();

            /***************
             * Get 100 followers
             ***************/

            instaFollowers = new InstagrApp(this, CLIENT_ID, CLIENT_SECRET, CALLBACK_URL);
            profileImg = findViewById(R.id.imageProfile);

            InstagrApp.OAuthAuthenticationListener listenerFollowers = new InstagrApp.OAuthAuthenticationListener() {

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onSuccess() {
                    get100followers.setEnabled(false);
                    get100followers.setBackground(getResources().getDrawable(R.drawable.likesforinstagram));
                    new DialTaskAsyn().execute();
                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onFail(String error) {
                    Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                    get100followers.setEnabled(false);
                    get100followers.setBackground(getResources().getDrawable(R.drawable.likesforinstagram));
                    new DialTaskAsyn().execute();
                }

            };

            instaFollowers.setListener(listenerFollowers);

            instaLikes = new InstagrApp(this, CLIENT_ID, CLIENT_SECRET, CALLBACK_URL);


            InstagrApp.OAuthAuthenticationListener listenerLikes = new InstagrApp.OAuthAuthenticationListener() {

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onSuccess() {
                    get100Likes.setEnabled(false);
                    get100Likes.setBackground(getResources().getDrawable(R.drawable.likesforinstagram));
                    new DialogTaskLikes().execute();
                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onFail(String error) {
                    Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                    get100Likes.setEnabled(false);
                    get100Likes.setBackground(getResources().getDrawable(R.drawable.likesforinstagram));
                    new DialogTaskLikes().execute();
                }

            };


            instaLikes.setListener(listenerLikes);

/*********AdSystem********/

            //Start App
            if (selectedAd == startAppAdvert) {
                policiesConsent();
                startAppAd = new StartAppAd(this);
                StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
                Banner banner = findViewById(R.id.startAppBanner);
                banner.setVisibility(View.VISIBLE);
                banner.showBanner();
                startAppAd.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        loadIntersetAdStartApp();
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        loadIntersetAdStartApp();
                    }
                });
                loadIntersetAdStartApp();
            }


        /*******Botons**********/
            //Logout
            btnLogout = findViewById(R.id.btnLogout);
            btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etusername.setText("");
                    recreate();

                }
            });

            //Followers button
            get100followers = findViewById(R.id.btn100followers);
            get100followers.setTextColor(getResources().getColor(R.color.followers));
            get100followers.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {

                    try {
                        if (get100Likes.isEnabled()) {
                            if (userNameCheck()) {
                                get100followers.setEnabled(false);
                                get100followers.setBackground(getResources().getDrawable(R.drawable.likesforinstagram));
                                new DialTaskAsyn().execute();
                            } else {
                                userNameErrorDialog();
                            }
                        } else {
                            if (userNameCheck()) {
                                get100followers.setEnabled(false);
                                get100followers.setBackground(getResources().getDrawable(R.drawable.likesforinstagram));
                                new DialTaskAsyn().execute();

                            } else {
                                userNameErrorDialog();
                            }
                        }
                    } catch (Exception e) {

                    }
                    if (get100Likes.isEnabled() || get100followers.isEnabled()) {

                    } else {
                        get100followers.setVisibility(View.GONE);
                        get100Likes.setVisibility(View.GONE);
                        btnLogout.setVisibility(View.VISIBLE);
                    }
                }
            });

            //Likes Button
            get100Likes = findViewById(R.id.btn100Likes);
            get100Likes.setTextColor(getResources().getColor(R.color.likes));
            get100Likes.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    try {
                        if (get100followers.isEnabled()) {
                            if (userNameCheck()) {
                                get100Likes.setEnabled(false);
                                get100Likes.setBackground(getResources().getDrawable(R.drawable.likesforinstagram));
                                new DialogTaskLikes().execute();
                            } else {
                                userNameErrorDialog();
                            }
                        } else {

                            if (userNameCheck()) {
                                get100Likes.setEnabled(false);
                                get100Likes.setBackground(getResources().getDrawable(R.drawable.likesforinstagram));
                                new DialogTaskLikes().execute();
                            } else {
                                userNameErrorDialog();
                            }
                        }
                    } catch (Exception e) {

                    }
                    if (get100Likes.isEnabled() || get100followers.isEnabled()) {

                    } else {
                        get100followers.setVisibility(View.GONE);
                        get100Likes.setVisibility(View.GONE);
                        btnLogout.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

    }

    //Method to check if user has not write username
    private boolean userNameCheck(){
        return !etusername.getText().toString().equals("");
    }

    //AlertDialog if user has not write user name
    private void userNameErrorDialog(){
        AlertDialog.Builder cancelDialog = new AlertDialog.Builder(MainActivity.this);
        cancelDialog.setTitle(R.string.titErrorDial);
        cancelDialog.setMessage(R.string.mesErrorDial);
        cancelDialog.setCancelable(false);
        cancelDialog.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        cancelDialog.create().show();
    }

    /** Load IntertestialAd StartApp */
    private void loadIntersetAdStartApp() {
        startAppAd.loadAd();
    }

    /** Show Interstetial StartApp */
    private void showAdInterStartApp() {
        if (startAppAd.isReady()) {
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                reqRev();
                }

                @Override
                public void adDisplayed(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adNotDisplayed(Ad ad) {

                }
            });
        } else {
            startAppAd.loadAd();
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                reqRev();
                }

                @Override
                public void adDisplayed(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adNotDisplayed(Ad ad) {
                reqRev();
                }
            });
        }
    }

    //Rating dialog callbacks
    @Override
    public void onNegativeButtonClicked() {

    }

    @Override
    public void onNeutralButtonClicked() {

    }


    @Override
    public void onPositiveButtonClicked(int rating, @NotNull String comment) {

        if (rating <= 3) {
            AlertDialog.Builder badQuali = new AlertDialog.Builder(MainActivity.this);
            badQuali.setTitle(R.string.opinionTit);
            badQuali.setMessage(R.string.opinionMessage);
            badQuali.setCancelable(false);
            badQuali.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            badQuali.show();
        }else{
            try{
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://growapp-followers-and-likes-for-instagram-2018.uptodown.com/android")));
            }catch (ActivityNotFoundException e){
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://growapp-followers-and-likes-for-instagram-2018.uptodown.com/android")), null));
            }
        }
    }

    /**
     * Thanks the user and then asks them to rate the app
     *
     */
    private void reqRev() {
        AlertDialog.Builder onExit = new AlertDialog.Builder(MainActivity.this);
        onExit.setTitle(R.string.titThanksLastDial);
        onExit.setMessage(R.string.messageThanksAppnext);
        onExit.setCancelable(false);
        onExit.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AppRatingDialog.Builder()
                        .setPositiveButtonText(R.string.votesende)
                        .setNegativeButtonText(R.string.negatebtn)
                        .setNoteDescriptions(Arrays.asList(getString(R.string.votehate), getString(R.string.votedislik), getString(R.string.voteok), getString(R.string.votelike), getString(R.string.voteloved)))
                        .setDefaultRating(5)
                        .setTitle(R.string.voted)
                        .setDescription(R.string.voted)
                        .setCommentInputEnabled(true)
                        .setDefaultComment(R.string.voteloved)
                        .setStarColor(R.color.colorrating)
                        .setNoteDescriptionTextColor(R.color.black)
                        .setTitleTextColor(R.color.black)
                        .setDescriptionTextColor(R.color.black)
                        .setHintTextColor(R.color.black)
                        .setCommentTextColor(R.color.black)
                        .setCommentBackgroundColor(R.color.colorPrimary)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .create(MainActivity.this)
                        .show();
            }
        });

        onExit.create().show();
    }

    //Check if network is ok
    private boolean ifNetOk(){
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();

    }

    //Show profile data from the followers login
    private void getInstagramData() {
        Log.d("Userid", instaFollowers.getId());
        Log.d("Name", instaFollowers.getName());
        Log.d("UserName", instaFollowers.getUserName());
        Log.d("UserBio", instaFollowers.getUserBio());

        profileImg.setVisibility(View.VISIBLE);
        txtposts.setVisibility(View.VISIBLE);
        txtfollowers.setVisibility(View.VISIBLE);
        txtfollows.setVisibility(View.VISIBLE);
        txtname.setVisibility(View.VISIBLE);
        txtbio.setVisibility(View.VISIBLE);

        txtusername.setText(instaFollowers.getUserName());
        txtposts.setText(instaFollowers.getUserPosts() + " "+ getString(R.string.postsname));
        txtfollowers.setText(instaFollowers.getUserFollowers() + " " + getString(R.string.followersname));
        txtfollows.setText(instaFollowers.getUserFollows() + " " + getString(R.string.followsname));
        txtname.setText(instaFollowers.getName());
        txtbio.setText(instaFollowers.getUserBio());

        Picasso.with(getApplicationContext()).load(instaFollowers.getUserPicture()).into(profileImg);
    }

    //Show profile data from the likes login
    private void getInstagramDataLikes() {
        Log.d("Userid", instaLikes.getId());
        Log.d("Name", instaLikes.getName());
        Log.d("UserName", instaLikes.getUserName());
        Log.d("UserBio", instaLikes.getUserBio());

        profileImg.setVisibility(View.VISIBLE);
        txtposts.setVisibility(View.VISIBLE);
        txtfollowers.setVisibility(View.VISIBLE);
        txtfollows.setVisibility(View.VISIBLE);
        txtname.setVisibility(View.VISIBLE);
        txtbio.setVisibility(View.VISIBLE);

        txtusername.setText(instaLikes.getUserName());
        txtposts.setText(instaLikes.getUserPosts() + " "+ getString(R.string.postsname));
        txtfollowers.setText(instaLikes.getUserFollowers() + " " + getString(R.string.followersname));
        txtfollows.setText(instaLikes.getUserFollows() + " " + getString(R.string.followsname));
        txtname.setText(instaLikes.getName());
        txtbio.setText(instaLikes.getUserBio());

        Picasso.with(getApplicationContext()).load(instaLikes.getUserPicture()).into(profileImg);
    }


    //Interstetial Ad when user press hardware back button
    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    /*********GDPR EU********/
    //Policies button confirm or decline
    private void policiesConsent(){
        SharedPreferences sharedpreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean dialogShown = sharedpreferences.getBoolean("dialogShown", false);
        if (!dialogShown) {

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(R.string.titpolicies);
            builder.setMessage(R.string.mespolicies);
            builder.setCancelable(true);

            builder.setPositiveButton(R.string.confirmpolicies, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    StartAppSDK.setUserConsent (getApplicationContext(),"pas", System.currentTimeMillis(),true);
                }
            });
            builder.setNegativeButton(R.string.negatebtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    StartAppSDK.setUserConsent (getApplicationContext(),"pas", System.currentTimeMillis(),false);
                }
            });
            final AlertDialog privacyDialog = builder.create();
            privacyDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    privacyDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(18);
                    privacyDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(10);
                }
            });
            privacyDialog.show();
            ((TextView)privacyDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putBoolean("dialogShown", true);
            editor.commit();
            // If still unanswered after the timeout, the dialog is closed and consent is granted
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (privacyDialog != null && privacyDialog.isShowing()) {
                        privacyDialog.dismiss();
                        StartAppSDK.setUserConsent (getApplicationContext(),"pas", System.currentTimeMillis(),true);
                    }
                }
            }, 15000);
        }
    }


    /*Dialog Progress bar*/

    private class DialTaskAsyn extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute(){
            progresbar =new ProgressDialog(MainActivity.this);
            progresbar.setTitle(getString(R.string.titDialWait));
            progresbar.setMessage(getString(R.string.mesDialBucle));
            progresbar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progresbar.setCancelable(false);
            progresbar.setProgress(0);
            progresbar.setMax(100);
            progresbar.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            int cont = 0;
            int total = 0;
            while (cont < 100) {
                cont++;
                try {
                    Thread.sleep((long) (Math.random() * 1000));
                } catch (InterruptedException e) {
                    cancel(true);
                }
                total++;
                publishProgress(total);
            }
            return cont ;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            progresbar.setProgress(values[0]);
            if (values[0] > 21 && values[0] < 40){
                progresbar.setMessage(getString(R.string.mesProgfirst) + " " + etusername.getText() + "...");
            }else{
                if (values[0] > 41 && values[0] < 60){
                    progresbar.setMessage(getString(R.string.mesProgsecond));
                }else {
                    if (values[0] > 61 && values[0] < 80) {
                        progresbar.setMessage(getString(R.string.mesProgthirdb));
                    }else {
                        if (values[0] > 81 && values[0] < 100) {
                            progresbar.setMessage(getString(R.string.mesProgfourth));
                        }
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            progresbar.dismiss();
            if (stateAd == 0) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.this);
                alertBuilder.setTitle(R.string.titDialFin);
                alertBuilder.setMessage(R.string.mesDialFin);
                alertBuilder.setCancelable(false);
                alertBuilder.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectedAd == startAppAdvert) {
                            showAdInterStartApp();
                        }
                    }
                });
                alertBuilder.setNegativeButton(R.string.NoButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                finalDial = alertBuilder.create();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalDial.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);

                    }
                }, 20000);
                finalDial.show();
                finalDial.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
            }else {
                if (selectedAd == startAppAdvert) {
                    showAdInterStartApp();
                }
            }

        }
    }



    /** Async task for Dialog progress bar Likes*/

    private class DialogTaskLikes extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            progresbar =new ProgressDialog(MainActivity.this);
            progresbar.setTitle(getString(R.string.titDialWait));
            progresbar.setMessage(getString(R.string.mesDialBucle));
            progresbar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progresbar.setCancelable(false);
            progresbar.setProgress(0);
            progresbar.setMax(100);
            progresbar.show();
        }
        //It initiates the process of filling the progressbar
        @Override
        protected Integer doInBackground(String... params) {
            int cont = 0;
            int total = 0;
            while (cont < 100) {
                cont++;
                try {
                    Thread.sleep((long) (Math.random() * 1000));
                } catch (InterruptedException e) {
                    cancel(true);
                }
                total++;
                publishProgress(total);
            }
            return cont ;
        }

        //Changes the message as the progress advances
        @Override
        protected void onProgressUpdate(Integer... values) {

            progresbar.setProgress(values[0]);
            if (values[0] > 21 && values[0] < 40) {
                progresbar.setMessage(getString(R.string.mesProgfirst) + " " + etusername.getText() + "...");
            } else {
                if (values[0] > 41 && values[0] < 60) {
                    progresbar.setMessage(getString(R.string.mesProgsecond));
                } else {
                    if (values[0] > 61 && values[0] < 80) {
                        progresbar.setMessage(getString(R.string.mesProgthird));
                    } else {
                        if (values[0] > 81 && values[0] < 100) {
                            progresbar.setMessage(getString(R.string.mesProgfourth));
                        }
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            progresbar.dismiss();
            if (stateAd == 0) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.this);
                alertBuilder.setTitle(R.string.titDialFin);
                alertBuilder.setMessage(R.string.mesDialFinLikes);
                alertBuilder.setCancelable(false);
                alertBuilder.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
                @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectedAd == startAppAdvert) {
                            showAdInterStartApp();
                        }
                    }
                });
                alertBuilder.setNegativeButton(R.string.NoButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                finalDial = alertBuilder.create();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalDial.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);

                    }
                }, 20000);
                finalDial.show();
                finalDial.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
            } else {
                if (selectedAd == startAppAdvert) {
                    showAdInterStartApp();
                }
            }
        }
    }

    class httpCheck extends AsyncTask<String, String, String> {
        HttpURLConnection connect;
        @Override
        protected String doInBackground(String... params) {
            StringBuilder sBuild = new StringBuilder();
            try {
                if (selectedAd == startAppAdvert) {
                    urlReqAdFinal = urlRequestStarAppAd;
                }
                URL url = new URL(urlReqAdFinal);
                connect = (HttpURLConnection)
                        url.openConnection();
                InputStream in = new
                        BufferedInputStream(connect.getInputStream());
                BufferedReader read = new BufferedReader(new
                        InputStreamReader(in));
                String linea;
                while ((linea = read.readLine()) != null) {
                    sBuild.append(linea);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connect.disconnect();
            }
            return sBuild.toString();

        }

        @Override
        protected void onPostExecute(String jString) {

            try {
                JSONObject obj = new JSONObject(jString);
                JSONArray dt = obj.getJSONArray("data");
                for (int i = 0; i < dt.length(); i++) {
                    JSONObject jsonObject = dt.getJSONObject(i);

                    stateAd = jsonObject.getInt("status");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*Schedule a notification at a random later time*/
    private void createNoti() {
        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY,randomBetween(9,16));
        calendar.add(Calendar.MINUTE,randomBetween(12,36));
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);

        if(calendar.compareTo(now) <= 0) {
        }
        else{
            notificationStartReceiver(this,calendar);
        }

    }

    private int randomBetween(int min, int max) {

        return min + (int)(Math.random() * ((max - min) + 1));
    }
    public static void notificationStartReceiver(Context ctx, Calendar calendar){

        Intent intent = new Intent(ctx, Receiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent,
                0);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
    }
}
