/*
 * Compose tests of OrganizationProfileFormView on Robolectric, each collecting every submit in a
 * list. The form's activity-result launches go to a registry provided through
 * LocalActivityResultRegistryOwner, which answers each launch at once with launchResult, so a pick
 * or a photo needs no other app. The default logo URL is held in mutable state, so a test can
 * change it while the form is shown. The cases cover slug generation and validation, the disabled
 * button, copying a picked image, a photo or a default logo into the cache directory, removing a
 * stored logo, and giving up a slow copy.
 */
package com.dradalin.ui.organizationprofile.form

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.core.app.ActivityOptionsCompat
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.InputStream
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrganizationProfileFormViewTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val submits = mutableListOf<OrganizationProfileFormSubmit>()
    private val initialLogoUrl = mutableStateOf<String?>(null)

    /** What the image picker or the camera answers when the form launches it. */
    private var launchResult: Any? = null
    private val registryOwner = object : ActivityResultRegistryOwner {
        override val activityResultRegistry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(
                requestCode: Int,
                contract: ActivityResultContract<I, O>,
                input: I,
                options: ActivityOptionsCompat?,
            ) {
                // Answers synchronously from onLaunch, whatever the contract. So launchResult must
                // be set before the form launches: a Uri for the image picker, a Bitmap for the
                // camera.
                dispatchResult(requestCode, launchResult)
            }
        }
    }

    /**
     * initialLogoUrl is read inside setContent, so changing it recomposes the form. A non-null URL
     * also turns the default logo on.
     */
    private fun setForm(
        useAvatarLogo: Boolean = false,
        hasExistingLogo: Boolean = false,
    ) = rule.setContent {
        CompositionLocalProvider(LocalActivityResultRegistryOwner provides registryOwner) {
            MaterialTheme {
                OrganizationProfileFormView(
                    name = "",
                    slug = null,
                    allowSlugEdit = true,
                    buttonLabel = "Create",
                    isLoading = false,
                    onSubmit = { submits += it },
                    initialLogoUrl = initialLogoUrl.value,
                    hasExistingLogo = hasExistingLogo,
                    isDefaultLogoEnabled = initialLogoUrl.value != null,
                    autoGenerateSlug = true,
                    useAvatarLogo = useAvatarLogo,
                )
            }
        }
    }

    private fun typeNameAndSubmit(name: String = "Acme") {
        rule.onNodeWithText("Organization name").performTextInput(name)
        rule.onNodeWithText("Create").performClick()
    }

    /**
     * Polls for up to 5 seconds, since a default logo is copied in the background and the button
     * stays disabled until the copy ends.
     */
    private fun awaitCreateEnabled() =
        rule.waitUntil(5_000) { runCatching { rule.onNodeWithText("Create").assertIsEnabled() }.isSuccess }

    /**
     * Three known bytes, so a copy can be checked byte for byte.
     */
    private fun imageFile() = File.createTempFile("picked", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }

    /**
     * A submitted logo must sit directly in the activity's cache directory, end with the given
     * extension and be non-empty.
     */
    private fun assertInCacheDir(file: File?, extension: String) {
        assertEquals(rule.activity.cacheDir, file!!.parentFile)
        assertTrue(file.name.endsWith(extension) && file.length() > 0)
    }

    @Test fun typedNameFillsTheSlugAndSubmitsTrimmed() {
        setForm()
        rule.onNodeWithText("Organization name").performTextInput("  Acme Labs ")
        // "  Acme Labs " is lowercased, its run of spaces becomes a hyphen and the end hyphens are
        // trimmed, giving acme-labs. The submit trims the name to "Acme Labs".
        rule.onNodeWithText("Slug").assertTextContains("acme-labs")
        rule.onNodeWithText("Create").performClick()
        assertEquals(listOf(OrganizationProfileFormSubmit("Acme Labs", "acme-labs", null, false)), submits)
    }

    @Test fun aBadSlugShowsTheErrorAndSubmitsNothing() {
        setForm()
        rule.onNodeWithText("Organization name").performTextInput("Acme")
        rule.onNodeWithText("Slug").performTextClearance()
        // An upper-case letter, a space and a "!" fail isValidOrganizationSlug, so Create shows
        // the error and submits nothing.
        rule.onNodeWithText("Slug").performTextInput("Acme Labs!")
        rule.onNodeWithText("Create").performClick()
        rule.onNodeWithText("Enter a valid organization slug").assertExists()
        assertEquals(emptyList<OrganizationProfileFormSubmit>(), submits)
    }

    @Test fun aBlankNameDisablesTheButton() {
        setForm()
        // A name of only spaces counts as blank.
        rule.onNodeWithText("Organization name").performTextInput("   ")
        rule.onNodeWithText("Create").assertIsNotEnabled()
    }

    @Test fun aPickedImageIsCopiedIntoTheCacheDirAndSubmitted() {
        // The picker answers with a file Uri. The form copies that file into the cache directory,
        // keeps the .jpg extension and submits the copy.
        launchResult = Uri.fromFile(imageFile())
        setForm()
        rule.onNodeWithText("Upload logo").performClick()
        typeNameAndSubmit()
        assertInCacheDir(submits.single().logoFile, ".jpg")
        assertArrayEquals(byteArrayOf(1, 2, 3), submits.single().logoFile!!.readBytes())
    }

    @Test fun aPhotoTakenInTheAvatarIsSavedAsPngAndSubmitted() {
        // The camera answers with a 4x4 bitmap. Tapping the Logo avatar opens its menu, and the
        // first node labelled Upload logo is pressed; the photo comes back written out as a .png.
        launchResult = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        setForm(useAvatarLogo = true)
        rule.onNodeWithContentDescription("Logo").performClick()
        rule.onAllNodesWithText("Upload logo")[0].performClick()
        typeNameAndSubmit()
        assertInCacheDir(submits.single().logoFile, ".png")
    }

    @Test fun theDefaultLogoIsSubmittedUntilTheStoredLogoIsRemoved() {
        // The stored logo is a file Uri. The first submit carries a .jpg copy of it; after Remove
        // logo, the submit has no file and logoRemoved is true.
        initialLogoUrl.value = Uri.fromFile(imageFile()).toString()
        setForm(hasExistingLogo = true)
        rule.onNodeWithText("Organization name").performTextInput("Acme")
        awaitCreateEnabled()
        rule.onNodeWithText("Create").performClick()
        assertInCacheDir(submits.last().logoFile, ".jpg")
        rule.onNodeWithText("Remove logo").performClick()
        rule.onNodeWithText("Create").performClick()
        assertEquals(OrganizationProfileFormSubmit("Acme", "acme", null, true), submits.last())
    }

    @Test fun aDefaultLogoAtAWebAddressIsDownloadedAndSubmitted() {
        // A local HTTP server on a free port serves three bytes, so an http default logo must be
        // downloaded before the button enables. The server stops only after the click, once the
        // download is done.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/logo.jpg") { exchange ->
            exchange.sendResponseHeaders(200, 3)
            exchange.responseBody.use { it.write(byteArrayOf(1, 2, 3)) }
        }
        server.start()
        initialLogoUrl.value = "http://localhost:${server.address.port}/logo.jpg"
        setForm()
        rule.onNodeWithText("Organization name").performTextInput("Acme")
        awaitCreateEnabled()
        rule.onNodeWithText("Create").performClick()
        server.stop(0)
        assertArrayEquals(byteArrayOf(1, 2, 3), submits.single().logoFile!!.readBytes())
    }

    @Test fun turningTheDefaultLogoOffWhileItIsCopiedEnablesSubmitAgain() {
        // The content stream blocks on read until the latch opens, so copying the default logo
        // hangs and the button stays disabled. Setting the URL back to null enables it without
        // waiting. The latch opens at the end so the blocked read can return.
        val copyGate = CountDownLatch(1)
        val slowLogo = Uri.parse("content://logos/slow.jpg")
        shadowOf(rule.activity.contentResolver).registerInputStreamSupplier(slowLogo) {
            object : InputStream() {
                override fun read(): Int = (-1).also { copyGate.await() }
            }
        }
        setForm()
        rule.onNodeWithText("Organization name").performTextInput("Acme")
        initialLogoUrl.value = slowLogo.toString()
        rule.onNodeWithText("Create").assertIsNotEnabled()
        initialLogoUrl.value = null
        rule.onNodeWithText("Create").assertIsEnabled()
        copyGate.countDown()
    }
}
