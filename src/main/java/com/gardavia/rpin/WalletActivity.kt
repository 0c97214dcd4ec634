package com.gardavia.rpin

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds

class WalletActivity : BaseActivity() {

    private lateinit var etUTR: EditText
    private lateinit var submitButton: Button
    private lateinit var payButton: Button

    private lateinit var amountSpinner: Spinner

    private var merchantUpi = ""
    private var merchantName = ""

    /**
     * Holds the amounts in the same order as the spinner rows, so a spinner position indexes
     * straight into this list.
     */
    private val amountList = ArrayList<Int>()
    /**
     * Stays empty until the spinner reports a selection after its adapter is set; both Pay and
     * Submit send whatever string it holds.
     */
    private var selectedAmount = ""
    /**
     * Set only from the txnid key of a successful UPI reply; otherwise it is submitted as an empty
     * string.
     */
    private var txnId = ""
    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires; a result code other than OK is treated as cancelled, and its data is
     * not read.
     */
    private val upiLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            if (result.resultCode == RESULT_OK) {

                handleUPIResponse(result.data)

            } else {
                Toast.makeText(this, "Payment cancelled", Toast.LENGTH_SHORT).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Inflates this screen into the contentFrame container, so BaseActivity's layout must
        // already be set by super.onCreate.
        layoutInflater.inflate(
            R.layout.activity_wallet,
            findViewById(R.id.contentFrame),
            true
        )

        title = "Wallet Recharge"

        amountSpinner = findViewById(R.id.spinnerAmount)
        payButton = findViewById(R.id.btnPay)
        etUTR = findViewById(R.id.etUTR)
        submitButton = findViewById(R.id.btnSubmit)

        amountSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions match amountList because the adapter's items are mapped from that list
                // in the same order.
                selectedAmount = amountList[position].toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        payButton.setOnClickListener { startUPIPayment(selectedAmount) }

        submitButton.setOnClickListener {
            submitWalletRequest(selectedAmount, etUTR.text.toString(), txnId)
        }

        // Pay stays disabled until this load finishes, whether it succeeds or fails.
        loadWalletConfig()
    }

    private fun loadWalletConfig() {

        payButton.isEnabled = false

        lifecycleScope.launch {

            try {

                val userId = Session.userId(this@WalletActivity)
                val token = Session.token(this@WalletActivity)
                val iFrd = Session.iFrd(this@WalletActivity)

                // If any session value is missing, the user is sent to login and the task is
                // cleared, so Back cannot return to this screen.
                if (userId.isNullOrEmpty() || token.isNullOrEmpty() || iFrd.isNullOrEmpty()) {
                    val intent = Intent(this@WalletActivity, LoginActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                    return@launch
                }

                val data = Api.service.getWalletConfig(
                    "1",
                    token,
                    iFrd,
                    userId
                )

                merchantUpi = data.merchantUpi
                merchantName = data.merchantName

                // Cleared before refilling so that a second load does not append duplicate
                // amounts.
                amountList.clear()
                amountList.addAll(data.amountValues)

                // These strings are only labels; for 100 the row shows ₹100 while amountList keeps
                // 100.
                val items = amountList.map { "₹$it" }

                val adapter = ArrayAdapter(
                    this@WalletActivity,
                    android.R.layout.simple_spinner_dropdown_item,
                    items
                )

                amountSpinner.adapter = adapter

            } catch (e: Exception) {

                // On failure the spinner keeps its previous adapter (none on the first load), yet
                // the finally block still re-enables Pay.
                Toast.makeText(this@WalletActivity, e.message, Toast.LENGTH_LONG).show()

            } finally {
                payButton.isEnabled = true
            }
        }
    }

    private fun startUPIPayment(amount: String) {

        payButton.isEnabled = false

        val rnd = UUID.randomUUID().toString()

        // The UUID loses its hyphens, leaving 32 hex digits, and the first 12 are kept, so the id
        // is WALLET_ plus 12 hex characters, 19 characters in all.
        val txnid = "WALLET_" + rnd.replace("-", "").take(12)

        val uri =
            Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", merchantUpi)
                .appendQueryParameter("pn", merchantName)
                .appendQueryParameter("tr", txnid)
                .appendQueryParameter("tn", "Wallet Recharge")
                .appendQueryParameter("am", amount)
                .appendQueryParameter("cu", "INR")
                .build()

        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = uri
        }

        try {

            // The chooser lets the user pick among installed UPI apps; if launching throws, the
            // toast below reports that no app is available.
            upiLauncher.launch(Intent.createChooser(intent, "Pay using"))

        } catch (e: Exception) {

            Toast.makeText(this, "No UPI app available", Toast.LENGTH_LONG).show()

        } finally {

            // Re-enabled as soon as the launch call returns, not when the payment result arrives.
            payButton.isEnabled = true
        }
    }

    private fun handleUPIResponse(data: Intent?) {

        // The UPI app returns its result as a query-style string in the response extra.
        val responseStr = data?.getStringExtra("response")

        if (responseStr.isNullOrBlank()) {

            Toast.makeText(this, "Please enter 12 digit UTR No.", Toast.LENGTH_LONG).show()

            return
        }

        // Keys are lowercased by the parser, so Status and status both match; the status value is
        // uppercased for the same reason.
        val map = parseUPIResponse(responseStr)

        val status = map["status"]?.uppercase(Locale.ROOT)

        if (status == "SUCCESS") {

            txnId = map["txnid"] ?: ""

            // Tries the three reference keys in this order and falls back to empty, in which case
            // the user must type the UTR.
            val utr =
                map["approvalrefno"]
                    ?: map["approvalrefnumber"]
                    ?: map["rrn"]
                    ?: ""

            etUTR.setText(utr)

            if (utr.isNotEmpty()) {

                Toast.makeText(this, "UTR detected automatically", Toast.LENGTH_SHORT).show()

            } else {

                Toast.makeText(this, "Enter UTR manually", Toast.LENGTH_LONG).show()
            }

        } else {

            Toast.makeText(this, "Payment failed", Toast.LENGTH_LONG).show()
        }
    }

    private fun parseUPIResponse(response: String): Map<String, String> {

        val map = HashMap<String, String>()

        // Example: "txnId=T1&Status=SUCCESS&ApprovalRefNo=99" gives txnid→T1, status→SUCCESS and
        // approvalrefno→99.
        val parts = response.split("&")

        for (part in parts) {

            // limit = 2 keeps any further '=' inside the value; a part with no '=' is skipped, and
            // a repeated key keeps its last value.
            val pair = part.split("=", limit = 2)

            if (pair.size == 2) {

                map[pair[0].lowercase(Locale.ROOT)] = pair[1]
            }
        }

        return map
    }

    private fun submitWalletRequest(amount: String, utr: String,txnId: String) {

        val userId = Session.userId(this@WalletActivity)

        // Only the user id is checked here; the token is read below through a string template, so
        // a null token becomes the text "null".
        if (userId.isNullOrEmpty()) {
            Toast.makeText(
                this@WalletActivity,
                "User session expired. Please login again.",
                Toast.LENGTH_LONG
            ).show()

            val intent =
                Intent(this@WalletActivity, LoginActivity::class.java)

            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK

            startActivity(intent)
            finish()
            return
        }

        val token = "${Session.token(this)}"

        // Disabled before the request and re-enabled in finally, so a second tap cannot send a
        // duplicate while a request is running.
        submitButton.isEnabled = false

        lifecycleScope.launch {

            try {

                val res = Api.service.verifyWallet(
                    "1",
                    userId,
                    token,
                    amount,
                    utr,
                    txnId
                )

                // Any status other than 1 counts as a rejection; both branches show the server's
                // error field as the message.
                if(res.status != 1){

                    Toast.makeText(
                        this@WalletActivity,
                        res.error ,
                        Toast.LENGTH_LONG
                    ).show()

                    return@launch
                }else{
                    Toast.makeText(
                        this@WalletActivity,
                        res.error ,
                        Toast.LENGTH_LONG
                    ).show()

                    // Clearing the UTR and waiting one second keeps the toast on this screen
                    // before the task is replaced by HomeActivity.
                    etUTR.text.clear()

                    delay(1000.milliseconds)

                    val intent = Intent(this@WalletActivity, HomeActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                    startActivity(intent)
                    finish()
                }

            } catch (e: Exception) {

                // Network or parsing failures land here; the amount and UTR stay as entered, so
                // Submit can be tried again.
                Toast.makeText(
                    this@WalletActivity,
                    e.message ?: "Network error",
                    Toast.LENGTH_LONG
                ).show()

            } finally {

                submitButton.isEnabled = true
            }
        }
    }
}
