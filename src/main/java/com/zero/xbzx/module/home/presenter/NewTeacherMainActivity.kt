package com.zero.xbzx.module.home.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.hyzx.teacher.R

/** The main screen (its tabs come with the main-screen work). */
class NewTeacherMainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_teacher_main)
    }
}
