// The library's example: an app's activity that shows the organization form and prints what it
// submits. `mvn -B -q -Pexample test -Dname="Acme Inc"` runs it on Robolectric (see README.md).
package com.dradalin.ui.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dradalin.ui.organizationprofile.form.OrganizationProfileFormView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

class OrganizationFormActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                OrganizationProfileFormView(
                    name = "",
                    slug = null,
                    allowSlugEdit = true,
                    buttonLabel = "Create organization",
                    isLoading = false,
                    onSubmit = { println(it) },
                    autoGenerateSlug = true,
                )
            }
        }
    }
}

/** Starts the activity, enters the name given as -Dname and presses the button. */
@RunWith(RobolectricTestRunner::class)
class RunExample {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun run() {
        Robolectric.buildActivity(OrganizationFormActivity::class.java).setup()
        rule.onNodeWithText("Organization name").performTextInput(System.getProperty("name", "Acme Inc"))
        rule.onNodeWithText("Create organization").performClick()
    }
}
