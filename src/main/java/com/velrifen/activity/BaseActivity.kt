/*
 * Abstract base for the app's activities that adds nothing to AppCompatActivity.
 */
package com.velrifen.activity

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity :AppCompatActivity() {

}
