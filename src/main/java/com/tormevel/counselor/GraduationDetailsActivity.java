/*
 * Collects and saves one graduation or post-graduation record: college, degree, marks with a % or
 * GPA unit, subjects as tags, start and end month-year, optional awards and a cropped marksheet
 * image. On creation it asks the server for the degree list of the chosen level, and only after
 * that list arrives does it pre-fill the form from the matching singleton, because pre-filling
 * looks the stored degree up in that list. A cropped image is Base64-encoded and uploaded straight
 * away, and the image reference the server returns is kept in profilePic and sent with the record.
 * Saving runs every check, shows all errors together, posts the record, and on success copies it
 * into the singleton, sets RESULT_OK and finishes.
 */
package com.tormevel.counselor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraduationDetailsActivity extends AppCompatActivity {
	/**
	 * Unit choices for the marks spinner, filled by setListData with "%" at index 0 and "GPA" at
	 * index 1; setInitialData selects the unit by those fixed positions.
	 */
	public ArrayList<SpinnerModel> CustomListViewValuesArr = new ArrayList<SpinnerModel>();

	TextView output = null;
	Spinner unitSpinner;

	TextView browse, upload;
	EditText subjectStudied;
	Uri path;
	private TagContainerLayout mTagSubjectLayout;
	EditText ugSubjects, marks, ugCollege, college;
	TextView titleError, textDetails, awrdError;
	/**
	 * Values read from the form by saveUgDetiails; the request's getParams and success listener
	 * read these fields again after the method has returned.
	 */
	String ugCollegeName, ugDegree, ugMarks, ugPercentage, ugStartmonth, ugEndMonthe;
	/**
	 * i is the loop index of the year list built in onCreate; awrdYear holds the parsed year of
	 * the award row being checked by the add-award button.
	 */
	int i, ugStartYear, ugEndYear, awrdYear;
	/**
	 * Fifty entries: the placeholder "Year" at index 0, then 49 years counting down from the
	 * current one.
	 */
	String[] arrayYear = new String[50];
	/**
	 * Every award row added by addAward, in display order; the add-award check, the save checks
	 * and the copy into the singleton all walk this list rather than the views.
	 */
	ArrayList<LinearLayout> awardLnearLayoutsEducational = new ArrayList<>();
	private Activity activity = this;
	/**
	 * JSON text rebuilt by saveUgDetiails just before each save request; it stays "[]" until then.
	 */
	String subjects = "[]";
	String awards = "[]";
	/**
	 * Server reference to the marksheet image, set by a successful upload or restored from stored
	 * details; it is sent as "marksheet" and handed to the preview screen, and stays empty when
	 * there is no image.
	 */
	String profilePic = "";
	String title, month, year;
	String[] spinnerItems;
	/**
	 * Comes from the intent extra; "postGraduate" selects post-graduation, and any other value
	 * selects graduation when the degree list is loaded.
	 */
	String educationType = "";
	int strYear;
	GradutaionDetail gradutaionDetail;
	PostGraduationDetails postGraduationDetails;
	EditText PGyearSY, PGyearEY;
	Spinner startMonth, endMonth, highestEducation, percentage, degree, spinnerSY, spinnerEY;
	/**
	 * Degree names from the server, with "Select" inserted at index 0 once they are loaded.
	 */
	ArrayList<String> underGrad;
	ArrayAdapter<String> spinnerArrayAdapter;
	/**
	 * Cropped image decoded in onActivityResult; getStringImage encodes it for upload and returns
	 * an empty string while it is null.
	 */
	private Bitmap bitmap;
	/**
	 * Endpoint name chosen at save time; the success listener also uses it to decide which
	 * singleton receives the record.
	 */
	String api;
	String image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graduation_details);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		// educationType is later compared with equals() at the end of onCreate and in
		// setInitialData, so the extra must be present: calling equals() on a missing (null) extra
		// throws.
		educationType = intent.getStringExtra("educationType");
		college = findViewById(R.id.ugCollegeName);
		degree = findViewById(R.id.ugDegree);
		percentage = findViewById(R.id.percentage);
		marks = findViewById(R.id.ugMarks);
		startMonth = findViewById(R.id.ugStartMonth);
		endMonth = findViewById(R.id.ugEndMonth);
		PGyearSY = findViewById(R.id.PGyearSY);
		PGyearEY = findViewById(R.id.PGyearEY);


		// Index 0 is an empty string that stands for "no month chosen"; the checks test for "",
		// stored month names are matched back to an index in this array, and the later "MMMM yyyy"
		// parsing needs these English month names.
		spinnerItems = new String[]{"", "January", "February", "March",
				"April", "May", "June", "July", "August", "September", "October", "November", "December"};

		spinnerArrayAdapter = new ArrayAdapter<String>(
				this, R.layout.month_spinner_item, spinnerItems);

		spinnerArrayAdapter.setDropDownViewResource(R.layout.month_spinner_item);

		// One adapter backs both month spinners and, through addAward, every award row, so their
		// positions line up with spinnerItems.
		startMonth.setAdapter(spinnerArrayAdapter);
		endMonth.setAdapter(spinnerArrayAdapter);

		// Must run before setInitialData, which selects entries in unitSpinner; it runs here
		// synchronously, while setInitialData runs only after the degree response arrives.
		setListData();

		findViewById(R.id.saveUgDetails).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveUgDetiails();
			}
		});
		findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the preview with whatever profilePic holds at that moment, which may be
				// empty if nothing has been uploaded or restored.
				Intent intent = new Intent(activity, PreviewImageActivity.class);
				Log.e("url-before", profilePic);
				intent.putExtra("imageURL", profilePic);
				intent.putExtra("source", "Marksheet");
				startActivity(intent);
			}
		});


		// If the current year is Y, arrayYear[1] is Y and arrayYear[49] is Y-48.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		arrayYear[0] = "Year";
		for (i = 1; i < 50; i++) {
			arrayYear[i] = currentYear + "";
			currentYear--;
		}
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Checks the existing award rows in order. The first row with an error keeps its messages
		// on screen and the handler returns without adding anything, so later rows are not
		// re-checked. A new row is added only when every row has a title, a month and a year
		// between 1900 and 2100. With no rows yet, a row is added at once. Unlike saving, a fully
		// blank row counts as an error here.
		findViewById(R.id.addPGAward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean valueNeeded=false;
				for (LinearLayout pg : awardLnearLayoutsEducational) {

					EditText awrdTitle = pg.findViewById(R.id.awrdTitle);
					Spinner awrdMnth = pg.findViewById(R.id.awrdMnth);
					EditText awrdYearText = pg.findViewById(R.id.awrdYear);
					TextView arwdError = pg.findViewById(R.id.arwdError);
					TextView titleError = pg.findViewById(R.id.titleError);


					try {
						String strawrdYear = ((EditText) pg.findViewById(R.id.awrdYear)).getText().toString().trim();
						// An empty year box reads as 0, which the checks below treat as "year
						// missing".
						awrdYear = Integer.parseInt(strawrdYear.equals("") ? "0" : strawrdYear);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String awardTitle = awrdTitle.getText().toString().trim();
					String awards_month = awrdMnth.getSelectedItem().toString();
					

					if (awardTitle.isEmpty()) {
						valueNeeded = true;
						titleError.setVisibility(View.VISIBLE);
						titleError.setText("*Title");
					} else {
						titleError.setVisibility(View.GONE);
					}

					// For example, month "" with an empty year shows "*Month and Year"; month
					// "March" with year 1850 shows "*Year", because only 1900 to 2100 inclusive is
					// accepted.
					if (awards_month.equals("") && awrdYear == 0) {
						valueNeeded = true;
						arwdError.setText("*Month and Year");
						arwdError.setVisibility(View.VISIBLE);
					} else if (awards_month.equals("")) {
						valueNeeded = true;
						arwdError.setText("*Month");
						arwdError.setVisibility(View.VISIBLE);
					} else {
						if (awrdYear == 0) {
							valueNeeded = true;
							arwdError.setText("*Year");
							arwdError.setVisibility(View.VISIBLE);
						} else {
							if (awrdYear > 2100 || awrdYear < 1900) {
								valueNeeded = true;
								arwdError.setText("*Year");
								arwdError.setVisibility(View.VISIBLE);
							} else {
								arwdError.setVisibility(View.GONE);
							}
						}
					}
					if (valueNeeded) {
						return;
					}

				}
				addAward(findViewById(R.id.addPGAwardHere), awardLnearLayoutsEducational);
			}
		});

		subjectStudied = findViewById(R.id.subjectStudied);

		subjectStudied.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Enter on a hardware key or the IME Done action both press the add-subject
				// button, so typing a subject and confirming turns it into a tag; returning false
				// leaves the keyboard's default handling in place.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
						(actionId == EditorInfo.IME_ACTION_DONE)) {
					findViewById(R.id.addSubject).performClick();
				}
				return false;
			}
		});


		mTagSubjectLayout = findViewById(R.id.tagcontainerLayout);

		findViewById(R.id.addSubject).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input is refused with a toast; otherwise the trimmed text
				// becomes a tag and the box is cleared for the next subject.
				if (((EditText) findViewById(R.id.subjectStudied)).getText().toString().trim().isEmpty()) {
					Toast.makeText(activity, "Enter a Subject.", Toast.LENGTH_LONG).show();
				} else {
					String subject = subjectStudied.getText().toString().trim();
					mTagSubjectLayout.addTag(subject);
					subjectStudied.setText("");
				}
			}
		});


		// Uses the same view id as mTagSubjectLayout, so this listener acts on the subject tags:
		// the cross on a tag removes the tag at that position, and other tag gestures do nothing.
		TagContainerLayout mTagContainerLayout = findViewById(R.id.tagcontainerLayout);
		mTagContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {

			@Override
			public void onTagClick(int position, String text) {

			}

			@Override
			public void onTagLongClick(int position, String text) {

			}

			@Override
			public void onSelectedTagDrag(int position, String text) {

			}

			@Override
			public void onTagCrossClick(int position) {
				mTagSubjectLayout.removeTag(position);
			}
		});


		browse = findViewById(R.id.browse);
		upload = findViewById(R.id.upload);
		browse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the crop screen from the image cropper library; its result comes back to
				// onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
				CropImage.activity()
						.setGuidelines(CropImageView.Guidelines.ON) //enable image guidlines
						.start(activity);
			}
		});
		// Posts the encoded image and, when the reply's "status" is true, stores the reply's
		// "image" value in profilePic so that a later save sends it. onActivityResult presses this
		// button automatically after a successful crop. Both listeners dismiss the progress
		// dialog.
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final ProgressDialog progressDialog = new ProgressDialogCustom(activity);
				progressDialog.show();
				StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app.mentorhub.example/api/counsellor/image_upload.php",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								progressDialog.dismiss();
								Log.e("marksheet_response", response);
								// If the reply is not JSON, the exception is only printed and
								// profilePic keeps its earlier value.
								try {
									JSONObject jsonObject = new JSONObject(response);
									Boolean status = jsonObject.optBoolean("status", false);
									String message = jsonObject.optString("msg");
									if (status) {
										profilePic = jsonObject.optString("image");
										Log.e("string image", profilePic);
									} else {
										Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
										Log.e("marksheet_response", "error");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								progressDialog.dismiss();
								Toast.makeText(activity, VoleyErrorHelper.getMessage(error, activity), Toast.LENGTH_LONG).show();
								Log.e("upload_marksheet_error", VoleyErrorHelper.getMessage(error, activity));

							}
						}
				) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {

						Map<String, String> params = new HashMap<String, String>();
						try {
							// When no image has been cropped, getStringImage returns an empty
							// string, so the "image" parameter is sent empty.
							image = getStringImage();
							params.put("image", image);
							Log.e("updateMarksheet_request", params.toString());
						} catch (NullPointerException e) {
							e.printStackTrace();
							e.printStackTrace();
						}

						return params;
					}
				};
				VolleySingleton.getInstance(activity).addToRequestQueue(postRequest);
			}
		});
		Log.e("clicked", "true - last");
		// The post-graduation level also renames the screen heading before loading degrees.
		if (educationType.equals("postGraduate")) {
			TextView textView = findViewById(R.id.textDetails);
			textView.setText("Post Graduation");
			educationLevel("post_graduation");
		} else {
			educationLevel("graduation");
		}
	}

	/**
	 * Loads the degree list for type ("graduation" or "post_graduation") into the degree spinner,
	 * with "Select" as the first entry, and then pre-fills the form. The progress dialog is
	 * dismissed on every path.
	 */
	public void educationLevel(String type) {
		final Spinner degree = findViewById(R.id.ugDegree);
		underGrad = new ArrayList<>();
		final ProgressDialog progressDialog = new ProgressDialogCustom(activity).showIt();

		StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app.mentorhub.example/api/counsellor/degree.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("degree_response", response);
						try {
							progressDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							Boolean status = jsonObject.optBoolean("status", false);
							String message = jsonObject.optString("msg");
							if (status) {
								JSONArray jsonArray = jsonObject.optJSONArray("data");
								// Each entry's "degree" string is appended in server order; after
								// "Select" is inserted at 0, the server entry at data index k sits
								// at spinner position k+1.
								for (int i = 0; i < jsonArray.length(); i++) {

									JSONObject jsonObject1 = jsonArray.getJSONObject(i);
									 String id = jsonObject1.optString("id");
									String graduation = jsonObject1.optString("degree");
									underGrad.add(graduation);
								}

								underGrad.add(0, "Select");
								ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
										activity, android.R.layout.simple_spinner_item, underGrad);
								dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								degree.setAdapter(dataAdapter);

								// Pre-filling runs here, after the adapter is set, because finding
								// the stored degree needs the loaded underGrad list; when the
								// request fails or status is false, nothing is pre-filled.
								setInitialData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						Toast.makeText(activity, VoleyErrorHelper.getMessage(error, activity), Toast.LENGTH_LONG).show();
						Log.e("degree_error", "error");
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", type);
				Log.e("degree_request", params.toString());

				return params;
			}
		};
		VolleySingleton.getInstance(activity).addToRequestQueue(postRequest);
	}

	/**
	 * Fills the form from the graduation or post-graduation singleton. It does so only when that
	 * singleton has a non-null college name, and only for the types "underGraduate" and
	 * "postGraduate"; any other type leaves the form empty. It needs underGrad loaded and
	 * unitSpinner set up first.
	 */
	private void setInitialData() {
		if (educationType.equals("underGraduate")) {
			GradutaionDetail gradutaionDetail = GradutaionDetail.getInstance();
			if (gradutaionDetail.getCollageName() != null) {
				String college = gradutaionDetail.getCollageName();
				String degree = gradutaionDetail.getDegree();
				String spinnerItem = gradutaionDetail.getCollageName();
				String startmonth = gradutaionDetail.getStartMonth();
				String startyear = gradutaionDetail.getStartYear();
				String endmonth = gradutaionDetail.getEndMonth();
				String endyear = gradutaionDetail.getEndYear();
				String marksheet = gradutaionDetail.getMarksheet();
				String marks = gradutaionDetail.getMarks();
				// Stored marks carry the unit as a suffix (for example "8.2GPA" or "75%"); the
				// number goes back into the text box and the unit picks the spinner entry (the
				// unit loop below compares with the college name and never matched).
				if (marks.contains("%")) {
					marks = marks.replace("%", "");
					unitSpinner.setSelection(0);
				} else if (marks.contains("GPA")) {
					marks = marks.replace("GPA", "");
					unitSpinner.setSelection(1);
				}
				// A stored marksheet switches the button to "Change", shows the preview button and
				// restores profilePic, so saving again keeps the same image without a new upload.
				if (!marksheet.isEmpty()) {
					browse.setText("Change");
					findViewById(R.id.view).setVisibility(View.VISIBLE);
					profilePic = marksheet;
				}
				ArrayList<String> subjects = gradutaionDetail.getSubjects();
				ArrayList<AwardDetails> awardDetails = gradutaionDetail.getAwardDetailsArrayList();
				// Only awards with a non-empty title rebuild a row; the blank rows that saving
				// also stores are dropped here.
				for (AwardDetails award : awardDetails) {
					if (!award.getTitle().isEmpty()) {
						LinearLayout awardLinearLayout = addAward(findViewById(R.id.addPGAwardHere), awardLnearLayoutsEducational);
						EditText title = awardLinearLayout.findViewById(R.id.awrdTitle);
						Spinner month = awardLinearLayout.findViewById(R.id.awrdMnth);
						EditText year = awardLinearLayout.findViewById(R.id.awrdYear);
						title.setText(award.getTitle());
						month.setAdapter(spinnerArrayAdapter);
						year.setText(award.getYear());
						// The month is found by name, e.g. "March" maps to index 3; a name that is
						// not in spinnerItems leaves the blank entry selected.
						for (int monthp = 0; monthp < spinnerItems.length; monthp++) {
							if (spinnerItems[monthp].equals(award.getMonth())) {
								month.setSelection(monthp, false);
							}
						}
					}
				}
				this.college.setText(college);
				this.marks.setText(marks);
				for (int month = 0; month < spinnerItems.length; month++) {
					if (spinnerItems[month].equals(startmonth)) {
						startMonth.setSelection(month, false);
					}
				}
				for (int month = 0; month < spinnerItems.length; month++) {
					if (spinnerItems[month].equals(endmonth)) {
						endMonth.setSelection(month, false);
					}
				}


				PGyearEY.setText(endyear);
				PGyearSY.setText(startyear);


				// Selects the first degree equal to the stored one; if the server list no longer
				// has it, the spinner stays on "Select" and saving will ask for a degree.
				for (int j = 0; j < underGrad.size(); j++) {
					if (underGrad.get(j).equals(degree)) {
						this.degree.setSelection(j, false);

						break;
					}
				}
				for (int i = 0; i < subjects.size(); i++) {
					mTagSubjectLayout.addTag(subjects.get(i));
				}
				for (int i = 0; i < CustomListViewValuesArr.size(); i++) {
					if (CustomListViewValuesArr.get(i).equals(spinnerItem)) {
						unitSpinner.setSelection(i, false);
					}
				}
			}
		} else if (educationType.equals("postGraduate")) {
			// Mirrors the graduation branch, reading from the post-graduation singleton instead.
			PostGraduationDetails postGraduationDetails = PostGraduationDetails.getInstance();
			if (postGraduationDetails.getCollageName() != null) {
				String college = postGraduationDetails.getCollageName();
				String degree = postGraduationDetails.getDegree();
				String spinnerItem = postGraduationDetails.getCollageName();
				String startmonth = postGraduationDetails.getStartMonth();
				String startyear = postGraduationDetails.getStartYear();
				String endmonth = postGraduationDetails.getEndMonth();
				String endyear = postGraduationDetails.getEndYear();
				String marks = postGraduationDetails.getMarks();

				if (marks.contains("%")) {
					marks = marks.replace("%", "");
					unitSpinner.setSelection(0);
				} else if (marks.contains("GPA")) {
					marks = marks.replace("GPA", "");
					unitSpinner.setSelection(1);
				}
				String marksheet = postGraduationDetails.getMarksheet();
				if (!marksheet.isEmpty()) {
					browse.setText("Change");
					findViewById(R.id.view).setVisibility(View.VISIBLE);
					profilePic = marksheet;
				}
				ArrayList<String> subjects = postGraduationDetails.getSubjects();
				ArrayList<AwardDetails> awardDetails = postGraduationDetails.getAwardDetailsArrayList();
				for (AwardDetails award : awardDetails) {
					if (!award.getTitle().isEmpty()) {
						LinearLayout awardLinearLayout = addAward(findViewById(R.id.addPGAwardHere), awardLnearLayoutsEducational);
						EditText title = awardLinearLayout.findViewById(R.id.awrdTitle);
						Spinner month = awardLinearLayout.findViewById(R.id.awrdMnth);
						EditText year = awardLinearLayout.findViewById(R.id.awrdYear);
						title.setText(award.getTitle());
						year.setText(award.getYear());
						for (int monthp = 0; monthp < spinnerItems.length; monthp++) {
							if (spinnerItems[monthp].equals(award.getMonth())) {
								month.setSelection(monthp, false);
							}
						}
					}
				}
				this.college.setText(college);
				this.marks.setText(marks);
				for (int month = 0; month < spinnerItems.length; month++) {
					if (spinnerItems[month].equals(startmonth)) {
						startMonth.setSelection(month, false);
					}
				}
				for (int month = 0; month < spinnerItems.length; month++) {
					if (spinnerItems[month].equals(endmonth)) {
						endMonth.setSelection(month, false);
					}
				}

				PGyearEY.setText(endyear);
				PGyearSY.setText(startyear);


				for (int j = 0; j < underGrad.size(); j++) {
					if (underGrad.get(j).equals(degree)) {
						this.degree.setSelection(j, false);

						break;
					}
				}
				for (int i = 0; i < subjects.size(); i++) {
					mTagSubjectLayout.addTag(subjects.get(i));
				}
				for (int i = 0; i < CustomListViewValuesArr.size(); i++) {
					if (CustomListViewValuesArr.get(i).equals(spinnerItem)) {
						unitSpinner.setSelection(i, false);
					}
				}
			}
		}
	}

	/**
	 * Compresses the bitmap as JPEG at quality 100 and encodes the bytes with Base64.DEFAULT,
	 * which breaks the output into lines; it returns an empty string when there is no bitmap.
	 */
	public String getStringImage() {
		String encodedImage = "";
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] imageBytes = baos.toByteArray();
			encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
			return encodedImage;
		}
		return encodedImage;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only crop results are handled here; any other request code falls through untouched.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			TextView updatePic = findViewById(R.id.updatePic);
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			// On success the cropped file is decoded into bitmap, then uploaded at once through
			// the upload button; if decoding throws IOException, a toast is shown and nothing is
			// uploaded.
			if (resultCode == RESULT_OK) {
				Uri resultUri = result.getUri();
				Log.e("result uri", resultUri.toString());
				try {
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
					upload.performClick();
					browse.setText("Change");
					findViewById(R.id.view).setVisibility(View.VISIBLE);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
				}
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				// A crop error only shows a toast; bitmap and profilePic keep their earlier
				// values.
				Exception error = result.getError();
				Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Inflates one award row, gives its month spinner the shared month adapter, and appends the
	 * row both to linearLayouts and to the visible container. It returns the row so that
	 * setInitialData can fill its fields.
	 */
	public LinearLayout addAward(LinearLayout linearLayout, ArrayList<LinearLayout> linearLayouts) {
		LayoutInflater linearLayout_inflator = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout awardsLinearLayout = (LinearLayout) inflater.inflate(R.layout.add_awards, null);

		Spinner awrdMnth = awardsLinearLayout.findViewById(R.id.awrdMnth);
		awrdMnth.setAdapter(spinnerArrayAdapter);
		// Registering the row in the list is what makes the validation and save loops see it.
		linearLayouts.add(awardsLinearLayout);
		linearLayout.addView(awardsLinearLayout);
		return awardsLinearLayout;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow goes back like the cancel button; true is returned for every
		// item.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return true;
	}

	/**
	 * Reads the whole form, runs every check and flags each problem beside its field, builds the
	 * awards and subjects JSON, and posts the record only when no check failed. A successful reply
	 * copies the record into the singleton for educationType and closes the screen.
	 */
	public void saveUgDetiails() {

		final String userID = Utility.getUserId(activity);
		boolean valueMissing = false;
		TextView startError = findViewById(R.id.startError);
		TextView endError = findViewById(R.id.endError);

		ugCollegeName = college.getText().toString().trim();
		ugDegree = degree.getSelectedItem().toString();
		ugMarks = marks.getText().toString().trim();
		ugPercentage = unitSpinner.getSelectedItem().toString();

		ugStartmonth = startMonth.getSelectedItem().toString();
		ugEndMonthe = endMonth.getSelectedItem().toString().trim();


		try {
			String strUGEndYear = PGyearEY.getText().toString().trim();
			// An empty year box becomes 0, which the date checks below report as a missing year.
			ugEndYear = Integer.parseInt(strUGEndYear.equals("") ? "0" : strUGEndYear);

			String strUGStartYear = PGyearSY.getText().toString().trim();
			ugStartYear = Integer.parseInt(strUGStartYear.equals("") ? "0" : strUGStartYear);
		} catch (Exception e) {
			e.printStackTrace();
		}


		if (ugCollegeName.isEmpty()) {
			findViewById(R.id.collegeNameError).setVisibility(View.VISIBLE);
			valueMissing = true;
		} else {
			findViewById(R.id.collegeNameError).setVisibility(View.GONE);
		}
		if (ugDegree.equals("Select")) {
			findViewById(R.id.degreeError).setVisibility(View.VISIBLE);
			valueMissing = true;
		} else {
			findViewById(R.id.degreeError).setVisibility(View.GONE);
		}
		if (ugMarks.isEmpty()) {
			findViewById(R.id.marksError).setVisibility(View.VISIBLE);
			valueMissing = true;
		} else {
			findViewById(R.id.marksError).setVisibility(View.GONE);
		}
		if (mTagSubjectLayout.getTags().isEmpty()) {
			findViewById(R.id.subjectsError).setVisibility(View.VISIBLE);
			valueMissing = true;
		} else {
			findViewById(R.id.subjectsError).setVisibility(View.GONE);
		}


		// Start-date cases in order: both missing, month missing, year missing, year outside 1900
		// to 2100; only a complete start in range hides the start error.
		if (ugStartYear==0&&ugStartmonth.equals("")) {
			valueMissing = true;
			startError.setText("*Month and year");
			startError.setVisibility(View.VISIBLE);
		}else if (ugStartmonth.equals("")) {
			valueMissing = true;
			startError.setText("*Month");
			startError.setVisibility(View.VISIBLE);
		} else {
			if (ugStartYear==0) {
				valueMissing = true;
				startError.setText("*Year");
				startError.setVisibility(View.VISIBLE);
			} else {
				if (ugStartYear > 2100 || ugStartYear < 1900) {
					valueMissing = true;
					startError.setText("*Invalid start year");
					startError.setVisibility(View.VISIBLE);
				} else {
					startError.setVisibility(View.GONE);
				}
			}
		}




		if (ugEndYear==0&&ugEndMonthe.equals("")) {
			valueMissing = true;
			endError.setText("*Month and year");
			endError.setVisibility(View.VISIBLE);
		}else if (ugEndMonthe.equals("")) {
			valueMissing = true;
			endError.setText("*Month");
			endError.setVisibility(View.VISIBLE);
		} else {
			if (ugEndYear==0) {
				valueMissing = true;
				endError.setText("*Year");
				endError.setVisibility(View.VISIBLE);
			} else {
				if (ugEndYear > 2100 || ugEndYear < 1900) {
					valueMissing = true;
					endError.setText("*Invalid end year");
					endError.setVisibility(View.VISIBLE);
				} else {
					// Equal years pass this check, e.g. a start in 2015 and an end in 2015; month
					// order within that year is left to the month-count check after the loops. An
					// end year of 2014 after a start of 2015 shows "*Invalid end year".
					if (ugEndYear >= ugStartYear) {
						endError.setVisibility(View.GONE);
					} else {
						valueMissing = true;
						endError.setText("*Invalid end year");
						endError.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		JSONArray jsonArray = new JSONArray();
		// Each award row is checked independently; only rows that pass every check are added to
		// jsonArray.
		for (LinearLayout pg : awardLnearLayoutsEducational) {
			JSONObject jsonObject = new JSONObject();
			title = ((EditText) pg.findViewById(R.id.awrdTitle)).getText().toString().trim();
			month = ((Spinner) pg.findViewById(R.id.awrdMnth)).getSelectedItem().toString().trim();
			year = ((EditText) pg.findViewById(R.id.awrdYear)).getText().toString().trim();

			try {
				String strawrdYear = ((EditText) pg.findViewById(R.id.awrdYear)).getText().toString().trim();
				strYear = Integer.parseInt(strawrdYear.equals("") ? "0" : strawrdYear);
			} catch (Exception e) {
				e.printStackTrace();
			}


			TextView arwdError = pg.findViewById(R.id.arwdError);
			titleError = pg.findViewById(R.id.titleError);
			// A fully blank row, with no title, no month and a year of 0, is skipped without error
			// and left out of the JSON.
			if (title.isEmpty() && month.equals("") && strYear == 0) {
				arwdError.setVisibility(View.GONE);
				titleError.setVisibility(View.GONE);
				continue;
			}
			if (title.isEmpty()) {
				valueMissing = true;
				titleError.setVisibility(View.VISIBLE);
				titleError.setText("*Title");
			} else {
				titleError.setVisibility(View.GONE);
			}


			if (month.equals("") && year.isEmpty()) {
				valueMissing = true;
				arwdError.setText("*Month and Year");
				arwdError.setVisibility(View.VISIBLE);
			} else if (month.equals("")) {
				valueMissing = true;
				arwdError.setText("*Month");
				arwdError.setVisibility(View.VISIBLE);
			} else {
				if (strYear == 0) {
					valueMissing = true;
					arwdError.setText("*Year");
					arwdError.setVisibility(View.VISIBLE);
				} else if (strYear < ugStartYear) {
					valueMissing = true;
					arwdError.setText("*Invalid award year");
					arwdError.setVisibility(View.VISIBLE);
				} else {
					if (strYear > 2100 || strYear < 1900) {
						valueMissing = true;
						arwdError.setText("*Year");
						arwdError.setVisibility(View.VISIBLE);
					} else {
						arwdError.setVisibility(View.GONE);
						try {
							// A valid row becomes {"title", "month", "year"}, with year stored as
							// the parsed integer and not the typed text.
							jsonObject.put("title", title);
							jsonObject.put("month", month);
							jsonObject.put("year", strYear);
							jsonArray.put(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// Works out the months from the course start to the award and rejects the award
				// when the count is below 1 (an award before the start).
				try {
					// The year test above lets an award in the start year through, so order by
					// month within that year depends on this count; the check runs only when the
					// row's month is set.
					String startMonthYear = ugStartmonth + " " + ugStartYear;
					String awardMonthYear = month + " " + strYear;
					SimpleDateFormat datesf1 = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
					Date date1 = datesf1.parse(startMonthYear);
					Date date2 = datesf1.parse(awardMonthYear);
					int between = Utility.monthsBetweenDates(date1, date2);
					int tmpYear = between / 12;
					int tmpMonth = between % 12;
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					String d1 = sdf.format(date1);
					String d2 = sdf.format(date2);
					if (between - 1 < 0) {
						valueMissing = true;
						arwdError.setText("Invaid Date Range");
						arwdError.setVisibility(View.VISIBLE);
					} else if (arwdError.getText().toString().equals("Invaid Date Range")) {
						// Hides only this check's message, not a year error shown above.
						arwdError.setVisibility(View.GONE);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// Holds only the award rows that passed every check, e.g.
		// [{"title":"Merit","month":"May","year":2017}].
		awards = jsonArray.toString();
		Log.e("awards", awards);
		JSONArray jsonArray1 = new JSONArray();

		// Each tag becomes {"subject": tag}, in tag order.
		for (String tag : mTagSubjectLayout.getTags()) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("subject", tag);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray1.put(jsonObject);
		}
		subjects = jsonArray1.toString();
		Log.e("subjects", subjects);


		// For example, "July 2015"; an empty month or a year of 0 gives text that may not parse,
		// in which case the range check below is skipped.
		String startYearMonth = ugStartmonth + " " + ugStartYear;
		String endYearMonth = ugEndMonthe + " " + ugEndYear;
		// The same rule (a count below 1 is an end before the start) is applied to the start and
		// end months, using "MMMM yyyy" parsing of English month names. If either date fails to
		// parse, no range error is raised.
		try {
			SimpleDateFormat datesf1 = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
			Date date1 = datesf1.parse(startYearMonth);
			Date date2 = datesf1.parse(endYearMonth);
			int between = Utility.monthsBetweenDates(date1, date2);
			int tmpYear = between / 12;
			int tmpMonth = between % 12;
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			String d1 = sdf.format(date1);
			String d2 = sdf.format(date2);
			if (between - 1 < 0) {

				valueMissing = true;
				endError.setText("Invaid Date Range");
				endError.setVisibility(View.VISIBLE);
			} else if (endError.getText().toString().equals("Invaid Date Range")) {
				// Hides only this check's message, not an end-date error shown above.
				endError.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Every check above has run before this point, so all errors appear together; nothing is
		// sent while any check failed.
		if (valueMissing) {
			return;
		}

		if (educationType.equals("postGraduate")) {
			api = "co_post_graduation_details";

		} else {
			api = "co_graduation_details";
		}
		final ProgressDialog progressDialog = new ProgressDialogCustom(activity);
		progressDialog.show();
		// Snapshots of the two years, read by the anonymous request and listener.
		final int finalUgStartYear = ugStartYear;
		final int finalUgEndYear = ugEndYear;
		StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app.mentorhub.example/api/counsellor/"+api+".php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						Log.e(api+"response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							Boolean status = jsonObject.optBoolean("status", false);
							String message = jsonObject.optString("msg");
							if (status) {

								// Marks are stored with their unit appended, e.g. "8.2" plus "GPA"
								// gives "8.2GPA", which setInitialData splits back into number and
								// unit.
								if (api.equals("co_graduation_details")){
									gradutaionDetail = GradutaionDetail.getInstance();
									gradutaionDetail.setCollageName(ugCollegeName);
									gradutaionDetail.setDegree(ugDegree);
									gradutaionDetail.setMarks(ugMarks + ((SpinnerModel) unitSpinner.getSelectedItem()).getTitle());
									gradutaionDetail.setSubjects((ArrayList<String>) mTagSubjectLayout.getTags());
									gradutaionDetail.setMarksheet(profilePic);
									gradutaionDetail.setStartYear(String.valueOf(finalUgStartYear));
									gradutaionDetail.setStartMonth(ugStartmonth);
									gradutaionDetail.setEndMonth(ugEndMonthe);
									gradutaionDetail.setEndYear(String.valueOf(finalUgEndYear));
									ArrayList<AwardDetails> awrdDetails = new ArrayList<>();
									// Awards are copied from every row's raw text, blank rows
									// included; setInitialData later skips those with an empty
									// title.
									for (LinearLayout pg : awardLnearLayoutsEducational) {
										title = ((EditText) pg.findViewById(R.id.awrdTitle)).getText().toString().trim();
										month = ((Spinner) pg.findViewById(R.id.awrdMnth)).getSelectedItem().toString().trim();
										year = ((EditText) pg.findViewById(R.id.awrdYear)).getText().toString().trim();
										AwardDetails awardDetails = new AwardDetails(title, month, year);
										awrdDetails.add(awardDetails);
									}
									gradutaionDetail.setAwardDetailsArrayList(awrdDetails);
									setResult(RESULT_OK);

								}
								if (api.equals("co_post_graduation_details")){
									postGraduationDetails = PostGraduationDetails.getInstance();
									postGraduationDetails.setCollageName(ugCollegeName);
									postGraduationDetails.setDegree(ugDegree);
									postGraduationDetails.setMarks(ugMarks + ((SpinnerModel) unitSpinner.getSelectedItem()).getTitle());
									postGraduationDetails.setSubjects((ArrayList<String>) mTagSubjectLayout.getTags());
									postGraduationDetails.setMarksheet(profilePic);
									postGraduationDetails.setStartYear(String.valueOf(finalUgStartYear));
									postGraduationDetails.setStartMonth(ugStartmonth);
									postGraduationDetails.setEndMonth(ugEndMonthe);
									postGraduationDetails.setEndYear(String.valueOf(finalUgEndYear));
									ArrayList<AwardDetails> awrdDetails = new ArrayList<>();
									for (LinearLayout pg : awardLnearLayoutsEducational) {
										title = ((EditText) pg.findViewById(R.id.awrdTitle)).getText().toString().trim();
										month = ((Spinner) pg.findViewById(R.id.awrdMnth)).getSelectedItem().toString().trim();
										year = ((EditText) pg.findViewById(R.id.awrdYear)).getText().toString().trim();
										AwardDetails awardDetails = new AwardDetails(title, month, year);
										awrdDetails.add(awardDetails);
									}
									postGraduationDetails.setAwardDetailsArrayList(awrdDetails);
									setResult(RESULT_OK);

								}
								// Closes the screen after any successful reply, whichever
								// singleton was updated.
								finish();

							} else {
								// A reply with status false keeps the screen open so the user can
								// retry.
								Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_LONG).show();
								Log.e(api+"_response", "error");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						Toast.makeText(activity, VoleyErrorHelper.getMessage(error, activity), Toast.LENGTH_LONG).show();
						Log.e(api+"_error", VoleyErrorHelper.getMessage(error, activity));

					}
				}
		) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();
				try {
					// The marks value carries the unit suffix, and subjects and awards are sent as
					// the JSON text built above.
					params.put("user_id", userID);
					params.put("collage_name", ugCollegeName);
					params.put("degree", ugDegree);
					params.put("marks", ugMarks + ((SpinnerModel) unitSpinner.getSelectedItem()).getTitle());
					params.put("subjects", subjects);
					params.put("marksheet", profilePic);
					params.put("start_month", ugStartmonth);
					params.put("start_year", String.valueOf(finalUgStartYear));
					params.put("end_month", ugEndMonthe);
					params.put("end_year", String.valueOf(finalUgEndYear));
					params.put("awards", awards);
					Log.e(api+"_request", params.toString());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				return params;
			}
		};
		VolleySingleton.getInstance(activity).addToRequestQueue(postRequest);
	}


	/**
	 * Builds the two unit models and attaches them through SpinnerAdapter to the marks-unit
	 * spinner; the item listener only logs the choice.
	 */
	public void setListData() {

		SpinnerModel sched = new SpinnerModel("%");
		CustomListViewValuesArr.add(sched);
		sched = new SpinnerModel("GPA");
		CustomListViewValuesArr.add(sched);

		// Because the adapter holds SpinnerModel objects, getSelectedItem() returns a
		// SpinnerModel, which is why saving casts it to read the unit title.
		SpinnerAdapter adapter = new SpinnerAdapter(activity, R.layout.spinner_rows, CustomListViewValuesArr, getResources());
		unitSpinner = findViewById(R.id.percentage);
		unitSpinner.setAdapter(adapter);
		unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.e("selected-object",unitSpinner.getSelectedItem().toString());
				Log.e("selected",((SpinnerModel) unitSpinner.getSelectedItem()).getTitle());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Spinner adapter that draws every row, both closed and dropped down, from the spinner_rows
	 * layout using SpinnerModel titles.
	 */
	public class SpinnerAdapter extends ArrayAdapter<String> {

		private Activity activity;
		private ArrayList<SpinnerModel> data;
		public Resources res;
		LayoutInflater inflater;

		public SpinnerAdapter(
				Activity a,
				int textViewResourceId,
				ArrayList objects,
				Resources resLocal
		) {
			super(a, textViewResourceId, objects);
			/********** Take passed values **********/
			activity = a;
			// The list passed in is stored untyped and used as SpinnerModel entries in
			// getCustomView.
			data = objects;
			res = resLocal;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		// Inflates a new row showing the model's title
		public View getCustomView(int position, View convertView, ViewGroup parent) {

			// convertView is not reused, and position indexes data directly, so data must have an
			// entry for every position the spinner asks for.
			View row = inflater.inflate(R.layout.spinner_rows, parent, false);



			TextView label = row.findViewById(R.id.company);

			label.setText(data.get(position).getTitle());



			return row;
		}
	}

	/**
	 * Holds one marks-unit label, such as "%" or "GPA", shown by SpinnerAdapter and appended to
	 * the marks when saving.
	 */
	public class SpinnerModel {

		private String title = "";

		SpinnerModel(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the "idle" status through Utility each time the screen comes to the front.
		Utility.handleOnlineStatus(this, "idle");


	}
	@Override
	protected void onPause() {
		super.onPause();
		// On pause, the same call is made with a null context and an empty status.
		Utility.handleOnlineStatus(null,"");
	}
	private void postGraduateDetails() {


	}

}
