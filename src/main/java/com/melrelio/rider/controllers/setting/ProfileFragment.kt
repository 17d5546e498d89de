/*
 * Loads, shows and locally checks a delivery rider's profile inside a PlainActivity host.
 * onCreateView binds the views, applies the app font and at once POSTs to the "profile" endpoint,
 * and a valid reply is handed to setData to fill the form and the document images. The upload
 * button checks camera and storage permissions, opens a crop screen, and onActivityResult passes
 * the cropped image to uploadMultipart, which compresses it, posts it with Ion and keeps the
 * returned name in imageName. setScreenLoader is switched on before each network call and off in
 * its callbacks. The Volley and Ion callbacks check that activity is still attached before
 * touching it.
 */
package com.melrelio.rider.controllers.setting

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.melrelio.rider.R
import com.melrelio.rider.app.AppController
import com.melrelio.rider.controllers.activities.PlainActivity
import com.melrelio.rider.helpers.FilePath
import com.melrelio.rider.helpers.IConstants
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.koushikdutta.ion.Ion
import com.mikhaellopez.circularimageview.CircularImageView
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import id.zelory.compressor.Compressor
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class ProfileFragment : Fragment() {

    /**
     * Content container that setScreenLoader fades out while a request runs and back in when it
     * ends.
     */
    private lateinit var mainView: ScrollView
    val TAG = "Profile_Fragment"
    private lateinit var rootView: View
    private lateinit var imgRestaurant: CircularImageView
    private lateinit var btnUpload: FloatingActionButton
    private lateinit var viewName: TextInputLayout
    private lateinit var etName: TextInputEditText
    private lateinit var viewEmailAddress: TextInputLayout
    private lateinit var etEmailAddress: TextInputEditText
    private lateinit var viewPhNo: TextInputLayout
    private lateinit var etPhNo: TextInputEditText
    private lateinit var viewVehicleNumber: TextInputLayout
    private lateinit var etVehicleNumber: TextInputEditText
    private lateinit var viewVehicleType: TextInputLayout
    private lateinit var etVehicleType: TextInputEditText
    /**
     * Server-side name of the last uploaded profile image; it starts empty and is only set by a
     * valid upload reply in uploadMultipart.
     */
    private var imageName = ""



    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        activity?.apply {
            this.title = "Profile"
        }
        rootView = inflater.inflate(R.layout.fragment_profile, container, false)

        mainView = rootView.findViewById(R.id.mainView)
        imgRestaurant = rootView.findViewById(R.id.imgRestaurant)
        btnUpload = rootView.findViewById(R.id.btnUpload)
        viewName = rootView.findViewById(R.id.viewName)
        etName = rootView.findViewById(R.id.etName)
        viewEmailAddress = rootView.findViewById(R.id.viewEmailAddress)
        etEmailAddress = rootView.findViewById(R.id.etEmailAddress)
        viewPhNo = rootView.findViewById(R.id.viewPhNo)
        etPhNo = rootView.findViewById(R.id.etPhNo)
        viewVehicleNumber = rootView.findViewById(R.id.viewVehicleNumber)
        etVehicleNumber = rootView.findViewById(R.id.etVehicleNumber)
        viewVehicleType = rootView.findViewById(R.id.viewVehicleType)
        etVehicleType = rootView.findViewById(R.id.etVehicleType)
        val btnSubmit: Button = rootView.findViewById(R.id.btnSubmit)


        // The keyboard is hidden using the tapped button's window token before the permission
        // check or crop screen starts.
        btnUpload.setOnClickListener {
            hideKeyboard(it)
            selectImage()
        }

        btnSubmit.setOnClickListener {
            // Only the validation runs here; the Boolean that checkData returns is not used.
            checkData()
        }


        setTypeface()

        // The content is put in its visible state first, and fetchProfile switches straight to the
        // loading state.
        setScreenLoader(0)
        fetchProfile()

        return rootView
    }



    /**
     * Checks the five fields in a fixed order and stops at the first empty one, setting an error
     * on its layout and returning false. For example, with name and email filled but phone empty,
     * only viewPhNo gets an error and the vehicle fields are not checked. It returns true only
     * when all five hold text, and it never clears errors set on earlier calls.
     */
    private fun checkData(): Boolean {
        var isValid = false

        when {
            etName.text.toString().isEmpty() -> {
                viewName.error = "Enter your name"
                return isValid
            }

            etEmailAddress.text.toString().isEmpty() -> {
                viewEmailAddress.error = "Enter your email address"
                return isValid
            }

            etPhNo.text.toString().isEmpty() -> {
                viewPhNo.error = "Enter your phone number"
                return isValid
            }

            etVehicleNumber.text.toString().isEmpty() -> {
                viewVehicleNumber.error = "Enter your vehicle number"
                return isValid
            }

            etVehicleType.text.toString().isEmpty() -> {
                viewVehicleType.error = "Enter your vehicle name"
                return isValid
            }

            else -> {
                isValid = true
            }
        }

        return isValid
    }


    private fun setTypeface() {
        // The double bang throws if AppController has no instance; the font is set on each layout
        // (for its hint) and on its edit text.
        val typeface = AppController.instance!!.fontRegular

        viewName.typeface = typeface
        etName.typeface = typeface

        viewEmailAddress.typeface = typeface
        etEmailAddress.typeface = typeface

        viewPhNo.typeface = typeface
        etPhNo.typeface = typeface

        viewVehicleNumber.typeface = typeface
        etVehicleNumber.typeface = typeface

        viewVehicleType.typeface = typeface
        etVehicleType.typeface = typeface
    }


    /**
     * Sends the profile request through the app's Volley queue, and the listener or the error
     * listener turns the loader off when the reply or the failure arrives.
     */
    private fun fetchProfile() {
        setScreenLoader(1)

        val listener: Response.Listener<String> = Response.Listener { response ->
            setScreenLoader(0)
            activity?.apply {
                try {
                    val jsonObject = JSONObject(response)
                    Log.d(TAG, jsonObject.toString())

                    // err_code is compared to "valid" ignoring case; any other value shows the
                    // server message, and the cast assumes the host is a PlainActivity.
                    if (jsonObject.getString("err_code").equals("valid", ignoreCase = true)) {
                        val data = jsonObject.getJSONObject("delivery_person_details")
                        // setData runs inside this try, so a missing key in
                        // delivery_person_details ends in the JSONException catch below.
                        setData(data)
                    } else {
                        (this as PlainActivity).setSnackBar(jsonObject.getString("message"))
                    }

                } catch (e: JSONException) {
                    // Bad JSON or a missing key is only printed; the loader has already been
                    // turned off, so the form stays empty.
                    e.printStackTrace()
                }
            }
        }


        val errorListener: Response.ErrorListener = Response.ErrorListener { volleyError ->
            setScreenLoader(0)
            activity?.let {
                // Shows Volley's error message as a long toast, and only when the fragment is
                // still attached.
                Toast.makeText(it, volleyError.message, Toast.LENGTH_LONG).show()
            }
        }

        val request: StringRequest = object : StringRequest(
                Request.Method.POST,
                AppController.API_SERVER_URL + "profile", listener, errorListener
        ) {

            /**
             * Passing the request params
             */
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()

                // The double bangs throw if there is no app instance, no user or no access token.
                val user = AppController.instance!!.user!!
                params["access_token"] = user.access_token!!
                Log.d(TAG, params.keys.toString())
                return params
            }



            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                val tokenKey = IConstants.JwtKeys.token_key
                // The Authorization header is added only when the token key is non-null; otherwise
                // the request goes without headers.
                if (tokenKey != null)
                    headers["Authorization"] = "Bearer " + tokenKey
                Log.d(TAG, "getHeaders: ${headers.keys}")
                return headers
            }
        }
        // Caching is off, so each time the screen opens it fetches fresh data.
        request.setShouldCache(false)


        // Waits 20000 ms and makes zero retries, so one timeout goes straight to the error
        // listener.
        request.retryPolicy = DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        AppController.instance!!.addToRequestQueue(request)
    }

    /**
     * Each getString throws JSONException when its key is missing, so every field listed here must
     * be in the reply or the rest of the form is not filled.
     */
    fun setData(data: JSONObject) {
        etName.setText(data.getString("person_name"))
        val profilePhoto=data.getString("profile_photo")
        // An empty photo URL hides the viewProfileImage container instead of loading an image.
        if (profilePhoto.length==0){
            rootView.findViewById<RelativeLayout>(R.id.viewProfileImage).visibility=View.GONE
        } else{
            Picasso.get()
                .load(data.getString("profile_photo"))
                .into(imgRestaurant)
        }
        etEmailAddress.setText(data.getString("email"))
        etPhNo.setText(data.getString("mobile_number"))

        etVehicleNumber.setText(data.getString("vehicle_number"))
        etVehicleType.setText(data.getString("vehicle_type"))

        val tvDL = rootView.findViewById<TextView>(R.id.tvDL)
        val tvAadhaar = rootView.findViewById<TextView>(R.id.tvAdhaar)


        val imgDl = rootView.findViewById<ImageView>(R.id.imgDL)
        val imgAadhaarFront = rootView.findViewById<ImageView>(R.id.imgAadhaarFront)
        val imgAadhaarBack = rootView.findViewById<ImageView>(R.id.imgAadhaarBack)

        // Both number labels are built as a fixed prefix plus the raw server value.
        tvDL.text = "DL No : " + data.getString("driving_license_number")
        tvAadhaar.text = "Adhaar No : " + data.getString("aadhar_card_number")

        val drivingLicense = data.getString("driving_license")
        // Blank URLs are skipped, so each document ImageView keeps whatever its layout shows by
        // default.
        if (drivingLicense != null && !drivingLicense.isBlank()) {
            Picasso.get()
                .load(data.getString("driving_license"))
                .into(imgDl)
        }

        val aadhaarFront = data.getString("aadhar_card_front")
        if (aadhaarFront != null && !aadhaarFront.isBlank()) {
            Picasso.get()
                .load(data.getString("aadhar_card_front"))
                .into(imgAadhaarFront)
        }

        val aadhaarFrontAgain = data.getString("aadhar_card_front")
        if (aadhaarFrontAgain != null && !aadhaarFrontAgain.isBlank()) {
            Picasso.get()
                .load(data.getString("aadhar_card_front"))
                .into(imgAadhaarFront)
        }

        val aadhaarBack = data.getString("aadhar_card_back")
        if (aadhaarBack != null && !aadhaarBack.isBlank()) {
            Picasso.get()
                .load(data.getString("aadhar_card_back"))
                .into(imgAadhaarBack)
        }
    }

    /*----------------------- * * Image Selection * * -------------------------*/

    private fun selectImage() {
        // The crop screen opens only when camera, read-storage and write-storage permissions are
        // all granted.
        activity?.apply {
            if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
            ) {

                // Passing the fragment as the second argument sends the crop result to this
                // fragment's onActivityResult.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this, this@ProfileFragment)
            } else {
                // If any permission is missing, all three are requested with request code 0 and no
                // crop is started on this tap.
                ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 0
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only the crop request code is handled; a crop error result falls into an empty branch
        // and nothing is shown.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // On success the cropped image's URI goes straight to the upload.
                    uploadMultipart(result.uri)
                }

                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                }
            }
        }
    }

    /*----------------------- * * Upload Image Files * * -------------------------*/

    private fun uploadMultipart(imageUri: Uri) {
        activity?.apply {
            // FilePath turns the content URI into a file path; a null path shows a snack bar and
            // stops the upload.
            val filePath = FilePath.getPath(this, imageUri)
            if (filePath == null) {
                (this as PlainActivity).setSnackBar("Please move your .pdf file to internal storage and retry")

            } else {

                // A compressed copy of the file is uploaded, not the cropped file itself.
                val uploadFile = Compressor(activity).compressToFile(File(filePath))

                try {
                    setScreenLoader(1)

                    // The file is sent as the multipart part "image" to upload_image, and the
                    // reply is parsed as a JSON object.
                    Ion.with(activity)
                            .load(AppController.API_SERVER_URL + "upload_image")
                            .setMultipartFile("image", "application/zip", uploadFile)
                            .asJsonObject()
                            .setCallback { e, response ->
                                setScreenLoader(0)

                                activity?.apply {
                                    if (e == null) {
                                        Log.d(TAG, response.toString())
                                        // err_code and message are read before the check, so both
                                        // must be present in every upload reply.
                                        val errCode = response["err_code"].asString
                                        val msg = response["message"].asString

                                        if (errCode.equals("valid", ignoreCase = true)) {

                                            val data = response.getAsJsonObject("data")
                                            // A valid reply gives the stored image name, which
                                            // goes into imageName, and a URL that replaces the
                                            // picture in imgRestaurant.
                                            imageName = data["image"].asString

                                            Picasso.get()
                                                .load(data["url"].asString)
                                                .into(imgRestaurant)

                                        } else {
                                            (this as PlainActivity).setSnackBar(msg)
                                        }
                                    } else
                                        e.printStackTrace()
                                }
                            }

                } catch (ex: Exception) {
                    // This catch sees only errors thrown while the Ion request is being built, not
                    // failures in the callback, which arrive as e.
                    setScreenLoader(0)
                    Toast.makeText(activity, ex.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    private fun hideKeyboard(view: View) {
        // Gets the input method service from the view's own context, so it works without the
        // fragment's activity.
        with(view.context) {
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }


    /*----------------------- * * Set screen Loder * * -------------------------*/

    private fun setScreenLoader(status: Int) {
        // Nothing happens when the fragment is detached, and the cast assumes the host is a
        // PlainActivity, which also receives the status.
        activity?.apply {
            val progressBar: ProgressBar = rootView.findViewById(R.id.progressBar)
            (this as PlainActivity).userInteraction(status)

            // A status of 1 shows the progress bar and fades it in while the content fades out;
            // any other value reverses this.
            if (status == 1) {
                progressBar.visibility = View.VISIBLE

                progressBar.animate().alpha(1.0f)
                mainView.animate().alpha(0.0f)
            } else {

                progressBar.animate().alpha(0.0f)
                // The progress bar is set to GONE right after its fade-out starts, so it
                // disappears at once.
                progressBar.visibility = View.GONE

                mainView.animate().alpha(1.0f)
            }
        }
    }

}
