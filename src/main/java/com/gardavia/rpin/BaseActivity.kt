/*
 * Builds the shared frame for signed-in screens: the base layout, a toolbar linked to the side
 * drawer, a drawer header filled from Session, and routing for the drawer items. A subclass calls
 * super.onCreate first and then inflates its own layout into contentFrame. The setContentView here
 * replaces the whole content view, so anything set before it would be lost.
 */
package com.gardavia.rpin

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView

/**
 * Gives a screen the toolbar and the side drawer (Home, Wallet, Logout); the screen inflates its
 * own layout into R.id.contentFrame.
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_base)

        val drawerLayout: DrawerLayout = findViewById(R.id.drawerLayout)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val navigationView: NavigationView = findViewById(R.id.navigationView)

        setSupportActionBar(toolbar)

        // The toggle shows the drawer icon in the toolbar and opens or closes the drawer.
        // Registering it as a listener animates the icon, and syncState matches the icon to the
        // drawer's current state.
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        // The header texts are read from Session only once, at creation. A session that changes
        // later is not shown until the screen is created again.
        val header = navigationView.getHeaderView(0)
        header.findViewById<TextView>(R.id.txtUserName).text = Session.userName(this)
        header.findViewById<TextView>(R.id.txtUserId).text = Session.userId(this)

        navigationView.setNavigationItemSelectedListener { item ->
            drawerLayout.closeDrawers()

            // Home and Wallet are started on top of the current stack, so Back returns here.
            // Logout clears the task instead, so Back cannot return to a signed-in screen.
            when (item.itemId) {
                R.id.nav_home -> startActivity(Intent(this, HomeActivity::class.java))
                R.id.nav_wallet -> startActivity(Intent(this, WalletActivity::class.java))
                R.id.nav_logout -> {
                    Session.logout(this)
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }
            }
            // Returning true marks the tapped item as handled and selected.
            true
        }
    }
}
