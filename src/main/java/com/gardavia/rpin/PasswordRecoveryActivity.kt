/*
 * Lets a user request password recovery with a phone number and a date of birth, and offers a link
 * back to login. The date field opens a picker that writes the chosen day as text. The recover
 * button sends both values from a coroutine tied to the activity lifecycle, then shows the reply
 * as an alert or a toast depending on its status. The login link disables itself on tap, and
 * onResume re-enables it, so those two steps must stay paired.
 */
package com.gardavia.rpin

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PasswordRecoveryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_password_recovery)

        val regPhone: EditText = findViewById(R.id.regPhone)
        val regDob: EditText = findViewById(R.id.regDOB)
        val btnRecover: Button = findViewById(R.id.btnRecover)
        val btnLogin: TextView = findViewById(R.id.tvLogin)

        // Each tap builds a fresh Calendar set to now, so the picker opens on today's date rather
        // than on the last chosen one.
        regDob.setOnClickListener {
            val calendar = Calendar.getInstance()
            val datePickerDialog = DatePickerDialog(
                this, { _, year, month, dayOfMonth ->
                    calendar.set(year, month, dayOfMonth)
                    // Picker months are zero-based, as Calendar expects, so 5 March 2001 arrives
                    // as (2001, 2, 5) and is written as 05/03/2001.
                    val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.US)

                    regDob.setText(sdf.format(calendar.time))
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )

            // Caps the picker at the current moment so a future birth date cannot be chosen.
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
            datePickerDialog.show()
        }

        btnRecover.setOnClickListener {
            // Disabled before launching so repeated taps cannot start overlapping requests.
            btnRecover.isEnabled = false

            lifecycleScope.launch {
                try {
                    val phone = Utils.sanitizePhone(regPhone.text.toString())
                    val dob = regDob.text.toString().trim()

                    // Empty input never reaches the network; a short toast asks for both fields
                    // instead.
                    if(phone.isNotEmpty() && dob.isNotEmpty()){
                        val response = Api.service.recoverPassword("1", phone, dob)

                        // Status 1 shows the reply's error text in an alert, and any other status
                        // shows that same field as a long toast.
                        if(response.status == 1){
                            Utils.showAlert("Password Recovery", response.error, this@PasswordRecoveryActivity)
                        }
                        else {
                            Toast.makeText(
                                this@PasswordRecoveryActivity,
                                response.error,
                                Toast.LENGTH_LONG
                            ).show();
                        }
                    }
                    else{
                        Toast.makeText(
                            this@PasswordRecoveryActivity,
                            "All fields are required",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                catch (errorInfo: Exception){
                    // Failures from reading the input or from the call end up here, where the
                    // message is logged and shown.
                    Log.d("ERROR",errorInfo.message.toString())
                    Toast.makeText(this@PasswordRecoveryActivity, errorInfo.message , Toast.LENGTH_LONG).show()
                }
                finally {
                    // Runs on success, failure and the empty-field path alike, so the button never
                    // stays disabled.
                    btnRecover.isEnabled = true
                }
            }
        }

        btnLogin.setOnClickListener {
            // Ignores further taps once navigation has started, until this screen shows again.
            btnLogin.isEnabled = false
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Undoes the disable done by the link's click handler, so the link works again when the
        // user comes back.
        findViewById<TextView>(R.id.tvLogin).isEnabled = true
    }
}
