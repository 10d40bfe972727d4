/*
 * Lets a user enter a six-character code spread over six input boxes, checks it with a server
 * through a Volley POST and, when the server approves it, opens loginPage with the code attached.
 * init wires text watchers and key listeners so that focus moves forward as each box fills and
 * back when a box is cleared. The Continue button joins the boxes and calls validateUac only when
 * the result is six characters long. A link in the info text opens the course page in a browser,
 * and the contact button opens a registration dialog built by form(), which checks every field,
 * posts them and opens AllDone on success. The progressBar field is shared by validateUac, its
 * response handlers and onDestroy.
 */
package com.tormevel.counselor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UAC_Acitivity extends AppCompatActivity {

    /**
     * The six PIN boxes, first to sixth. Each watcher and key listener in init refers to its
     * neighbours, so the boxes form a chain for moving focus.
     */
    private EditText mPinFirstDigitEditText;
    private EditText mPinSecondDigitEditText;
    private EditText mPinThirdDigitEditText;
    private EditText mPinForthDigitEditText;
    private EditText mPinFifthDigitEditText;
    private EditText mPinsixthDigitEditText;
    private EditText mPinHiddenEditText;
    /**
     * Set only by validateUac. The field is read again in the Volley callbacks and in onDestroy,
     * so one dialog reaches all three places.
     */
    private ProgressDialog progressBar;
    /**
     * The activity itself, passed as the Context for toasts, error messages and the request queue
     * inside the callbacks.
     */
    private Activity activity = this;


    /**
     * init must run before anything else reads the PIN fields, because it is the only place they
     * are assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uac__acitivity);

        init();
        TextView textView = findViewById(R.id.uac_info);
        String str = "Please enter the UAC code that was given to you post the completion of 'PathAdvisor Certification Course for Guiding Students'.";
        SpannableString ss = new SpannableString(str);

        // Tapping the span sends an ACTION_VIEW intent for the course page, so the system picks a
        // browser or another app that handles the link.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://www.pathadvisor.example/certification-course-for-guiding-school-students-online";
                Uri uri=Uri.parse(url);
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        };
        // The span covers the quoted course name
        ss.setSpan(clickableSpan, 71, 126, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // link would show but do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // The contact button opens the registration dialog for users who have no code yet.
        findViewById(R.id.contactus).setOnClickListener(view -> form());
    }

    @Override
    protected void onDestroy() {
        // A code check still waiting for its reply takes its dialog down with the screen.
        if (progressBar != null) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Hides the soft keyboard by passing the box's window token to the InputMethodManager. A null
     * box is ignored.
     */
    public void hideSoftKeyboard(EditText editText) {
        if (editText == null)
            return;
        InputMethodManager manager =
                (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(
                editText.getWindowToken(), 0);
    }

    /**
     * Finds the six boxes and attaches the focus rules, then wires the Continue button that
     * gathers the code.
     */
    private void init() {
        mPinFirstDigitEditText = findViewById(R.id.edittext1);
        mPinSecondDigitEditText=findViewById(R.id.edittext2);
        mPinThirdDigitEditText=findViewById(R.id.edittext3);
        mPinForthDigitEditText=findViewById(R.id.edittext4);
        mPinFifthDigitEditText=findViewById(R.id.edittext5);
        mPinsixthDigitEditText=findViewById(R.id.edittext6);
        // The first box has a watcher but no key listener because no box comes before it. A single
        // character moves focus to the second box.
        mPinFirstDigitEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text=charSequence.toString().trim();
                // Every watcher hides the incorrect-code message, so any edit clears an earlier
                // rejection.
                findViewById(R.id.incorrectUAC).setVisibility(View.GONE);

                if (text.length()==1){
                    mPinSecondDigitEditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        // The key listener handles backspace in a box that is already empty. No text changes
        // there, so the watcher never fires.
        mPinSecondDigitEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("Position_Second", keyCode+"");
                // On ACTION_DOWN the backspace is consumed and focus moves back to the first box
                // with the caret at its end, so an empty second box still lets the user step
                // backwards.
                if (keyCode==KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){

                    mPinFirstDigitEditText.requestFocus();
                    mPinFirstDigitEditText.setSelection(mPinFirstDigitEditText.length());
                    return true;

                }
                return false;
            }
        });

        mPinSecondDigitEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Three cases decide where focus goes. One character in the box moves forward. A
            // single character inserted at position 0 with nothing removed keeps focus here.
            // Anything else moves back. For example, clearing "7" gives text "", start 0, before
            // 1, count 0, so focus returns to the first box with the caret at its end.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String text=charSequence.toString().trim();
                findViewById(R.id.incorrectUAC).setVisibility(View.GONE);
                if (text.length()==1){
                    mPinThirdDigitEditText.requestFocus();
                }else if (start==0 && before==0 && count==1){
                    mPinSecondDigitEditText.requestFocus();
                }
                else {
                    mPinFirstDigitEditText.requestFocus();
                    mPinFirstDigitEditText.setSelection(mPinFirstDigitEditText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same backspace rule as the second box, one position later: focus moves back to the
        // second box and the key is consumed.
        mPinThirdDigitEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("Position_Third", keyCode+"");
                if (keyCode==KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){

                    mPinSecondDigitEditText.requestFocus();
                    mPinSecondDigitEditText.setSelection(mPinSecondDigitEditText.length());
                    return true;

                }
                // Enter and Break are both swallowed, so they never reach the EditText or move
                // focus out of the PIN row.
                if (keyCode==KeyEvent.KEYCODE_ENTER){
                    Log.e("Position","Enter");
                    return true;
                }
                if (keyCode==KeyEvent.KEYCODE_BREAK){
                    Log.e("Position","Break");
                    return true;
                }
                return false;
            }
        });

        // Same three-way focus rule as the second box, shifted one box along. The log line prints
        // the new text and the change offsets for each edit.
        mPinThirdDigitEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String text=charSequence.toString().trim();
                findViewById(R.id.incorrectUAC).setVisibility(View.GONE);
                if (text.length()==1){
                    mPinForthDigitEditText.requestFocus();
                }else if (start==0 && before==0 && count==1){
                    mPinThirdDigitEditText.requestFocus();
                } else {
                    mPinSecondDigitEditText.requestFocus();
                    mPinSecondDigitEditText.setSelection(mPinSecondDigitEditText.length());
                }
                Log.e("test",charSequence+"-"+start+"-"+before+"-"+count);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Here the backspace branch moves focus to the third box but does not return. The DEL key
        // then matches neither the Enter nor the Break check, so the method returns false and the
        // event is left unconsumed.
        mPinForthDigitEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("Position", keyCode+"");
                if (keyCode==KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){

                    mPinThirdDigitEditText.requestFocus();
                    mPinThirdDigitEditText.setSelection(mPinThirdDigitEditText.length());

                }
                if (keyCode==KeyEvent.KEYCODE_ENTER){
                    Log.e("Position","Enter");
                    return true;
                }
                if (keyCode==KeyEvent.KEYCODE_BREAK){
                    Log.e("Position","Break");
                    return true;
                }
                return false;
            }
        });


        // Fills move focus on to the fifth box. A clearing edit moves it back to the third.
        mPinForthDigitEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String text=charSequence.toString().trim();
                findViewById(R.id.incorrectUAC).setVisibility(View.GONE);
                if (text.length()==1){
                    mPinFifthDigitEditText.requestFocus();
                }else if (start==0 && before==0 && count==1){
                    mPinForthDigitEditText.requestFocus();
                } else {
                    mPinThirdDigitEditText.requestFocus();
                    mPinThirdDigitEditText.setSelection(mPinThirdDigitEditText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Backspace moves focus to the fourth box and then falls through to return false, in the
        // same way as the fourth box's listener.
        mPinFifthDigitEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("Position", keyCode+"");
                if (keyCode==KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){

                    mPinForthDigitEditText.requestFocus();
                    mPinForthDigitEditText.setSelection(mPinForthDigitEditText.length());

                }
                if (keyCode==KeyEvent.KEYCODE_ENTER){
                    Log.e("Position","Enter");
                    return true;
                }
                if (keyCode==KeyEvent.KEYCODE_BREAK){
                    Log.e("Position","Break");
                    return true;
                }
                return false;
            }
        });



        // Fills move focus on to the sixth box. A clearing edit moves it back to the fourth.
        mPinFifthDigitEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String text=charSequence.toString().trim();
                findViewById(R.id.incorrectUAC).setVisibility(View.GONE);
                if (text.length()==1){
                    mPinsixthDigitEditText.requestFocus();
                }else if(start==0 && before==0 && count==1){
                    mPinFifthDigitEditText.requestFocus();
                }
                else {
                    mPinForthDigitEditText.requestFocus();
                    mPinForthDigitEditText.setSelection(mPinForthDigitEditText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Backspace moves focus to the fifth box. Enter and Break are swallowed, as in the other
        // boxes.
        mPinsixthDigitEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("Position", keyCode+"");
                if (keyCode==KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){

                    mPinFifthDigitEditText.requestFocus();
                    mPinFifthDigitEditText.setSelection(mPinFifthDigitEditText.length());

                }
                if (keyCode==KeyEvent.KEYCODE_ENTER){
                    Log.e("Position","Enter");
                    return true;
                }
                if (keyCode==KeyEvent.KEYCODE_BREAK){
                    Log.e("Position","Break");
                    return true;
                }
                return false;
            }
        });

        // The last box has no next box, so filling it hides the keyboard instead of moving focus.
        // Clearing it moves focus back to the fifth box.
        mPinsixthDigitEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String text=charSequence.toString().trim();
               findViewById(R.id.incorrectUAC).setVisibility(View.GONE);
                if (text.length()==1){
                    hideSoftKeyboard(mPinsixthDigitEditText);
                }else if(start==0 && before==0 && count==1){
                    mPinsixthDigitEditText.requestFocus();
                }
                else {
                    mPinFifthDigitEditText.requestFocus();
                    mPinFifthDigitEditText.setSelection(mPinFifthDigitEditText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        // The code is built from each box's trimmed text in order, from the first box to the
        // sixth.
        findViewById(R.id.UAC_Continue).setOnClickListener(view -> {
            String pin = "";

            pin = pin + mPinFirstDigitEditText.getText().toString().trim();

            pin = pin + mPinSecondDigitEditText.getText().toString().trim();

            pin = pin + mPinThirdDigitEditText.getText().toString().trim();

            pin = pin + mPinForthDigitEditText.getText().toString().trim();

            pin = pin + mPinFifthDigitEditText.getText().toString().trim();

            pin = pin + mPinsixthDigitEditText.getText().toString().trim();

            // Anything other than six characters in total returns quietly, with no message. For
            // example, five filled boxes give a length of 5 and nothing is sent.
            if (!(pin.length() == 6))
                return;

            validateUac(pin);
        });



    }


    private void setFocusedPinBackground(EditText editText) {
    }

    private void setDefaultPinBackground(EditText editText) {
    }


    /**
     * Shows a blocking spinner, then posts the code. The response handler either moves on to
     * loginPage or shows the incorrect-code view.
     */
    private void validateUac(String uacString) {

        // A new dialog replaces the field on every call. Because it cannot be cancelled, the user
        // cannot send the code again while a check is running.
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setMessage("Loading...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app.pathadvisor.example/api/counsellor/check_uac.php",
                response -> {
                    // The dialog is dismissed before parsing. A malformed response shows a generic
                    // message.
                    progressBar.dismiss();
                    Log.e("check_uac_response", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.optBoolean("status", false);
                        String msg = jsonObject.optString("msg");
                        // On approval, the code travels to loginPage as the "UAC" extra. Calling
                        // finish removes this screen, so Back does not return to it.
                        if (status){
                           Intent intent= new Intent(this, loginPage.class);
                           intent.putExtra("UAC",uacString);
                           startActivity(intent);
                           finish();

                        }
                        else {
                            // A false or missing "status" shows the incorrect-code view. The next
                            // edit in any box hides it again.
                            findViewById(R.id.incorrectUAC).setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {

                    // An error with a message shows the text produced by VoleyErrorHelper. An
                    // error without one shows the generic toast. Both branches dismiss the
                    // spinner.
                    if (error.getMessage() != null) {

                        Toast.makeText(activity,VoleyErrorHelper.getMessage(error,activity),Toast.LENGTH_LONG).show();
                        Log.e("check_uc_error", "error");
                        progressBar.dismiss();
                    } else {
                        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                        progressBar.dismiss();
                    }
                })
        {
            // Volley sends this map as the form body of the POST, so the server receives a single
            // "uac" field.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uac", uacString);
                Log.e("check_uc_request", params.toString());
                return params;
            }
        };
        // The request is queued on the shared queue from VolleySingleton. The callbacks run later,
        // after this method has returned.
        VolleySingleton.getInstance(activity).addToRequestQueue(postRequest);



    }




    /**
     * Shows the soft keyboard for the given box. A null box is ignored.
     */
    public void showSoftKeyboard(EditText editText) {
        if (editText == null)
            return;
        InputMethodManager manager =
                (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
        manager.showSoftInput(
                editText, 0);
    }


    /**
     * Builds the registration dialog. Its submit button checks every field, then posts them as a
     * form and opens AllDone on success.
     */
    public void form(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The layout is inflated with no parent because the AlertDialog supplies the container
        // when setView attaches it.
        View view1 = getLayoutInflater().inflate(R.layout.login_form, null);
        EditText editText=view1.findViewById(R.id.other);

        builder.setView(view1);
        // The dialog is created before the button is wired, so the response lambda can close it
        // once the server accepts the form.
        AlertDialog alert = builder.create();

        RadioButton rb1=view1.findViewById(R.id.Rb1);
        RadioButton rb2=view1.findViewById(R.id.Rb2);
        RadioButton radioButton=view1.findViewById(R.id.rbyes);
        RadioButton radioButton1=view1.findViewById(R.id.rbno);
        EditText name=view1.findViewById(R.id.name);
        EditText num=view1.findViewById(R.id.number);
        EditText lin=view1.findViewById(R.id.profile);
        EditText email=view1.findViewById(R.id.emailid);

        TextView namerror=view1.findViewById(R.id.nameError);

        Button button = view1.findViewById(R.id.submitform);
        // All checks run on every tap rather than stopping at the first failure, so each error
        // view is shown or hidden in a single pass.
        button.setOnClickListener(view -> {

            String namestr= name.getText().toString().trim();
            String numn=num.getText().toString().trim();
            String linkedinstr=lin.getText().toString().trim();
            String emailstr=email.getText().toString().trim();
            String descstr=editText.getText().toString().trim();



            // The radio states are read once per tap. The same values go into the request
            // parameters and decide later whether the success toast appears.
            boolean putcheck=rb2.isChecked();
            boolean yescheck=radioButton.isChecked();
            boolean error =false;

            // An unanswered radio group shows its error and keeps the form from going out.
            if (rb2.isChecked() || rb1.isChecked()){
                view1.findViewById(R.id.radioerror1).setVisibility(View.GONE);
            }else{
                view1.findViewById(R.id.radioerror1).setVisibility(View.VISIBLE);
                error = true;
            }
            if (radioButton.isChecked() || radioButton1.isChecked()){
                view1.findViewById(R.id.radioerror2).setVisibility(View.GONE);
            }else{
                view1.findViewById(R.id.radioerror2).setVisibility(View.VISIBLE);
                error = true;
            }
            if (namestr.isEmpty()){
                namerror.setVisibility(View.VISIBLE);
                error=true;
            }else{
                namerror.setVisibility(View.GONE);
            }
            if (numn.isEmpty()){
                view1.findViewById(R.id.numberError2).setVisibility(View.VISIBLE);
                error=true;
            }else{
                view1.findViewById(R.id.numberError2).setVisibility(View.GONE);
            }
            // The regex check below also sets emailError2, so an empty address fails twice and
            // ends with the view shown either way.
            if (emailstr.isEmpty()){
                view1.findViewById(R.id.emailError2).setVisibility(View.VISIBLE);
                error=true;
            } else{
                view1.findViewById(R.id.emailError2).setVisibility(View.GONE);
            }
            if (!emailstr.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")){
                view1.findViewById(R.id.emailError2).setVisibility(View.VISIBLE);
                error =true;
            }else {view1.findViewById(R.id.emailError2).setVisibility(View.GONE);}
            // Only the length is checked here, and it must be exactly 10 characters. A 9- or
            // 11-character entry shows numberError2 even when the empty check above has passed.
            if (!(numn.length()==10)){
                view1.findViewById(R.id.numberError2).setVisibility(View.VISIBLE);
                error=true;
            }else {
                view1.findViewById(R.id.numberError2).setVisibility(View.GONE);
            }

            if (linkedinstr.isEmpty()){
                view1.findViewById(R.id.linkedInError).setVisibility(View.VISIBLE);
                error=true;
            } else{
                view1.findViewById(R.id.linkedInError).setVisibility(View.GONE);
            }
            Log.d("TEST"," "+isValidid(linkedinstr));
            // An empty link also fails isValidid, so linkedInError stays visible for empty input
            // whatever the check above decided.
            if (!(isValidid(linkedinstr))){
                view1.findViewById(R.id.linkedInError).setVisibility(View.VISIBLE);
                error =true;
            }else {view1.findViewById(R.id.linkedInError).setVisibility(View.GONE);}

            if (descstr.isEmpty()){
                view1.findViewById(R.id.descError).setVisibility(View.VISIBLE);
                error=true;
            }else {
                view1.findViewById(R.id.descError).setVisibility(View.GONE);
            }

            // Any failed check stops the submission, and the dialog stays open with its error
            // views visible.
            if (error)
                return;

            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app.pathadvisor.example/api/counsellor/counsellor_registration.php",
                    response -> {
                        Log.e("check_uc_response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.optBoolean("status", false);
                            String msg = jsonObject.optString("msg");
                            if (status){
                                alert.dismiss();

                                // The toast appears when Rb2 is checked or rbyes is not. A user
                                // who picked Rb1 and rbyes goes straight to AllDone without it.
                                if (putcheck | !yescheck){
                                    Toast.makeText(activity,"Request submited. We will contact you soon",Toast.LENGTH_LONG).show();
                                }
                                // This activity is not finished, so Back from AllDone returns to
                                // the code screen.
                                Intent intent= new Intent(this, AllDone.class);
                                startActivity(intent);
                            }
                            else {
                                Toast.makeText(activity,"Something went wrong",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(activity,"Something went wrong",Toast.LENGTH_LONG).show();
                        }
                    },
                    error1 -> {

                        Toast.makeText(activity,VoleyErrorHelper.getMessage(error1,activity),Toast.LENGTH_LONG).show();
                        Log.e("check_uc_error", "error");
                    })
            {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", namestr);
                    params.put("email", emailstr);
                    params.put("mobile", numn);
                    params.put("linkedin_profile_link", linkedinstr);
                    params.put("desc", descstr);
                    // The radio choices are sent as "1" or "0": uac_available is "1" when Rb2 is
                    // checked, and is_counsellor is "1" when rbyes is checked.
                    params.put("uac_available", putcheck ? "1" : "0");
                    params.put("is_counsellor",  !yescheck ? "0" : "1");
                    Log.e("check_uc_request", params.toString());
                    return params;
                }
            };

            VolleySingleton.getInstance(activity).addToRequestQueue(postRequest);

        });
        alert.show();
    }


    private  boolean isValidid(final String url) {

        Pattern pattern;
        Matcher matcher;
       final String URL_PATTERN="^https?://((www|\\w\\w)\\.)?linkedin.com/((in/[^/]+/?)|(pub/[^/]+/((\\w|\\d)+/?){3}))$";
        pattern = Pattern.compile(URL_PATTERN);
        matcher = pattern.matcher(url);
        return matcher.matches();

    }


}
