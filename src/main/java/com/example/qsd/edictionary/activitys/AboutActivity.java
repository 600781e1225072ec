package com.example.qsd.edictionary.activitys;

import android.support.v7.app.AppCompatActivity;

// Bare screen that a profile row opens; its content is not in the project.
public class AboutActivity extends AppCompatActivity {
}
