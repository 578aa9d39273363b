/*
 * Runs the phone side of pairing a TV: the state collected from PairTvViewModel selects one of
 * five views, and a manual code sheet can be layered over the Intro or Scanning view. Camera
 * frames flow from createScannerPreview, which binds a CameraX preview and keep-latest image
 * analysis to the lifecycle, through processFrame to an ML Kit QR scanner, whose first raw value
 * goes to onQrDecoded. PairScanner owns the analysis executor and scanner client and releases
 * them, with the camera binding, when it leaves composition. Transitions are only requested
 * through the ViewModel; this file reacts to the resulting state with haptics, timed dismissals
 * and navigation back.
 */
package com.braderix.mobile.feature.pair

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.FlashlightOff
import androidx.compose.material.icons.outlined.FlashlightOn
import androidx.compose.material.icons.outlined.Keyboard
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.braderix.mobile.navigation.LocalWindowSizeClass
import com.braderix.tv.core.ui.theme.v2.KtimeBrand
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.delay

/**
 * Pair a TV by scanning (or typing) the code shown on the TV, then approving
 * it against the signed-in account.
 *
 * State machine:
 * ```
 *   Intro ──┐
 *           ▼
 *     (camera perm)
 *           ▼
 *       Scanning ──QR/manual decoded──▶ Approving ──success──▶ Success(6s)
 *           ▲                              │
 *           │                              └─error─▶ Error(kind)
 *           └──────────── Retry ◀──────────────────────────────────┘
 * ```
 *
 * The ViewModel owns the state; this composable only:
 *   1. Hosts the camera for the Scanning state.
 *   2. Decodes QR frames with ML Kit and forwards the payload to the VM.
 *   3. Renders the chrome for each state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PairTvScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PairTvViewModel = hiltViewModel(),
) {
    // Every branch below and both LaunchedEffects key off this value, so a new state from the
    // ViewModel recomposes the screen and restarts those effects.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val haptics = LocalHapticFeedback.current
    // Keyed on state, the effect reruns only when the state changes, so the haptic fires once per
    // entry into Approving rather than on every recomposition.
    LaunchedEffect(state) {
        // Long-press haptic when approval starts.
        if (state is PairUiState.Approving) {
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }
    // Screen-local flags kept outside the ViewModel: showManual layers the code sheet over the
    // current view, and permissionDenied only affects Intro, where it adds the settings button.
    // They use remember, not rememberSaveable, so both reset if the activity is recreated.
    var showManual by remember { mutableStateOf(false) }
    var permissionDenied by remember { mutableStateOf(false) }

    // ActivityResult launcher for the CAMERA dangerous permission.
    val requestPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) {
            // A grant goes straight to scanning; a denial leaves the ViewModel state untouched, so
            // the user stays on Intro with the settings shortcut now visible.
            viewModel.startScanning()
        } else {
            permissionDenied = true
        }
    }

    // Auto-dismiss the success chrome after 6s.
    LaunchedEffect(state) {
        // If the state changes or the screen leaves composition before the 6 s pass, the coroutine
        // is cancelled and onBack is not called from here; tapping Done in PairSuccess calls
        // onBack directly instead.
        if (state is PairUiState.Success) {
            delay(6_000)
            // After the beat, hand control back to the caller; the TV side is
            // unaffected.
            onBack()
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(KtimeBrand.ink)
            .testTag("phone-pair-root"),
        contentAlignment = Alignment.TopStart,
    ) {
        // Binding the state to s lets the Failed branch read kind through a smart cast; the
        // branches cover Intro, Scanning, Approving, Success and Failed.
        when (val s = state) {
            is PairUiState.Intro -> PairIntro(
                permissionDenied = permissionDenied,
                onContinue = {
                    if (hasCameraPermission(context)) {
                        // The permission is checked on every tap, so a grant made earlier, or in
                        // system settings, skips the dialog and starts scanning at once.
                        viewModel.startScanning()
                    } else {
                        requestPermission.launch(Manifest.permission.CAMERA)
                    }
                },
                onManual = { showManual = true },
                onOpenSettings = { openAppSettings(context) },
            )
            is PairUiState.Scanning -> PairScanner(
                viewModel = viewModel,
                onBack = onBack,
                onManual = { showManual = true },
            )
            is PairUiState.Approving -> PairApproving()
            is PairUiState.Success -> PairSuccess(onDone = onBack)
            is PairUiState.Failed -> PairError(
                kind = s.kind,
                onRetry = { viewModel.retry() },
                onDone = onBack,
            )
        }
    }

    // The sheet does not depend on state. On approve the flag is cleared first, removing the
    // sheet, and then the raw code goes to approveManualCode.
    if (showManual) {
        ManualCodeSheet(
            onDismiss = { showManual = false },
            onApprove = { code ->
                showManual = false
                viewModel.approveManualCode(code)
            },
        )
    }
}

/**
 * True only when CAMERA is granted right now; both a denied and a never-requested permission
 * return false, and the caller then launches the request.
 */
private fun hasCameraPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
        PackageManager.PERMISSION_GRANTED

/**
 * Opens this app's system details page, where a camera permission the system will no longer prompt
 * for can be turned back on. FLAG_ACTIVITY_NEW_TASK lets the intent start from a Context that is
 * not an Activity, and runCatching swallows a failed launch, leaving the user on Intro.
 */
private fun openAppSettings(context: Context) {
    val intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", context.packageName, null),
    ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    runCatching { context.startActivity(intent) }
}

/**
 * Intro view with three numbered steps and the scan, optional settings and manual-entry buttons.
 * It holds no state; every action is a callback into PairTvScreen, and permissionDenied decides
 * whether the settings button appears between the other two.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PairIntro(
    permissionDenied: Boolean,
    onContinue: () -> Unit,
    onManual: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    // Responsive content cap — 400dp on compact widths, 480dp otherwise, so
    // the center column does not stretch across wide panels.
    val widthClass = LocalWindowSizeClass.current.widthSizeClass
    // Medium and Expanded widths both fall into the else branch and get the 480 dp cap.
    val maxContent = when (widthClass) {
        WindowWidthSizeClass.Compact -> 400.dp
        else -> 480.dp
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(24.dp)
            .testTag("phone-pair-intro"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Box(
            modifier = Modifier
                .size(96.dp)
                .background(KtimeBrand.saffron.copy(alpha = 0.18f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Outlined.QrCodeScanner,
                contentDescription = null,
                modifier = Modifier.size(44.dp),
                tint = KtimeBrand.saffron,
            )
        }
        Spacer(Modifier.height(24.dp))
        Text(
            text = "Sign in your TV with your phone",
            style = MaterialTheme.typography.titleLarge,
            color = KtimeBrand.bone,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.dp))

        // widthIn caps the steps column, so the Persian lines, which fill the row width inside
        // IntroStep, right-align against this cap rather than the screen edge.
        Column(
            modifier = Modifier.widthIn(max = maxContent),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            IntroStep(1, en = "Open K-Time on your TV", fa = "اپ K-Time را روی تلویزیون باز کنید")
            IntroStep(2, en = "Allow camera access", fa = "اجازه دسترسی به دوربین را بدهید")
            IntroStep(3, en = "Point your phone at the TV's QR code", fa = "دوربین را به سمت کد QR بگیرید")
        }

        Spacer(Modifier.height(32.dp))
        // widthIn followed by fillMaxWidth makes the button as wide as the screen allows, up to
        // maxContent, matching the steps column above; the outlined buttons below use the same
        // pair.
        Button(
            onClick = onContinue,
            modifier = Modifier
                .widthIn(max = maxContent)
                .fillMaxWidth()
                .height(52.dp)
                .testTag("phone-pair-continue"),
        ) {
            Icon(Icons.Outlined.CameraAlt, contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
            Text("Scan QR · اسکن کد QR", style = MaterialTheme.typography.labelLarge)
        }
        Spacer(Modifier.height(12.dp))

        // Shown only after a denied request in this composition; it is the route back once the
        // system stops showing the permission dialog.
        if (permissionDenied) {
            OutlinedButton(
                onClick = onOpenSettings,
                modifier = Modifier
                    .widthIn(max = maxContent)
                    .fillMaxWidth()
                    .testTag("phone-pair-permission-settings"),
            ) {
                Icon(Icons.Outlined.Settings, contentDescription = null, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(8.dp))
                Text("Open settings · تنظیمات")
            }
            Spacer(Modifier.height(8.dp))
        }

        OutlinedButton(
            onClick = onManual,
            modifier = Modifier
                .widthIn(max = maxContent)
                .fillMaxWidth()
                .testTag("phone-pair-manual-btn"),
        ) {
            Icon(Icons.Outlined.Keyboard, contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
            Text("Enter the TV code instead · وارد کردن کد تلویزیون")
        }
    }
}

/**
 * One numbered step row: a saffron badge holding the index, then the English line above the
 * Persian line. The Persian Text fills the column width with right alignment so it lines up on the
 * right edge.
 */
@Composable
private fun IntroStep(index: Int, en: String, fa: String) {
    Row(
        modifier = Modifier.padding(vertical = 8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(KtimeBrand.saffron.copy(alpha = 0.18f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "$index",
                style = MaterialTheme.typography.labelLarge,
                color = KtimeBrand.saffron,
            )
        }
        Spacer(Modifier.width(12.dp))
        Column {
            Text(en, style = MaterialTheme.typography.bodyLarge, color = KtimeBrand.bone)
            Text(
                fa,
                style = MaterialTheme.typography.bodyMedium,
                color = KtimeBrand.boneMute,
                textAlign = TextAlign.Right,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * Scanning view that hosts the camera preview, reticle, invalid-code pill, torch and manual-entry
 * button. It creates the analysis executor and ML Kit client once per composition and hands them,
 * with two MutableState holders, to createScannerPreview, which fills those holders once the
 * camera is bound.
 */
@Composable
private fun PairScanner(
    viewModel: PairTvViewModel,
    onBack: () -> Unit,
    onManual: () -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Raised by the ViewModel; the pill is shown while this is true and is cleared through
    // dismissInvalidPill after the timeout below.
    val invalidPill by viewModel.invalidPill.collectAsStateWithLifecycle()
    // Reticle size scales with width class so the camera frame never feels
    // cramped on tablets. Compact keeps 264dp; Medium+ grows to 320dp so the
    // viewfinder reads as an intentional panel, not a thumbnail.
    val widthClass = LocalWindowSizeClass.current.widthSizeClass
    val reticleSizeDp = when (widthClass) {
        WindowWidthSizeClass.Compact -> 264.dp
        else -> 320.dp
    }

    // torchOn drives both the icon and the enableTorch call. hasFlashState and cameraControl are
    // plain MutableState objects, so the camera callback in createScannerPreview can write them
    // from outside composition and still trigger recomposition.
    var torchOn by remember { mutableStateOf(false) }
    val hasFlashState = remember { mutableStateOf(false) }
    val hasFlash by hasFlashState
    val cameraControl = remember { mutableStateOf<CameraControl?>(null) }

    // Auto-dismiss the "Invalid code / کد نامعتبر" toast after ~2s.
    LaunchedEffect(invalidPill) {
        // Keyed on the flag: if it drops to false before 2 s the wait is cancelled, and another
        // invalid scan while the pill is already up does not restart the timer, because the key
        // stays true.
        if (invalidPill) {
            delay(2_000)
            viewModel.dismissInvalidPill()
        }
    }

    // ML Kit setup — one scanner per composition, disposed with it.
    val analysisExecutor = remember { Executors.newSingleThreadExecutor() }
    // Limiting formats to QR stops ML Kit from reporting other barcode types that happen to be in
    // view.
    val scanner = remember {
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
        // Null where ML Kit can't start; the preview then decodes nothing.
        runCatching { BarcodeScanning.getClient(options) }.getOrNull()
    }
    // Keyed on Unit, this runs only when the scanner leaves composition. It unbinds the camera,
    // shuts down the analysis executor and closes the ML Kit client.
    DisposableEffect(Unit) {
        // The camera unbind is requested asynchronously on the main executor, while the executor
        // shutdown and scanner close happen immediately. The camera and scanner steps are wrapped
        // in runCatching, so a failure in either one does not skip the other steps.
        onDispose {
            runCatching {
                // getInstance returns the process-wide provider future; unbindAll removes every
                // use case bound through it, not only the ones this screen bound.
                val providerFuture = ProcessCameraProvider.getInstance(context)
                providerFuture.addListener(
                    { runCatching { providerFuture.get().unbindAll() } },
                    ContextCompat.getMainExecutor(context),
                )
            }
            // The executor stops accepting new analyzer runs, but a call that is already running
            // may finish.
            analysisExecutor.shutdown()
            runCatching { scanner?.close() }
        }
    }

    Box(modifier = Modifier.fillMaxSize().testTag("phone-pair-scanner")) {
        // factory runs once per AndroidView instance, so the camera is bound once per scanner
        // composition, and later recompositions reuse the same PreviewView.
        AndroidView(
            factory = { ctx ->
                createScannerPreview(
                    analysisExecutor, this, scanner, viewModel, lifecycleOwner, cameraControl, hasFlashState, ctx,
                )
            },
            modifier = Modifier.fillMaxSize(),
        )

        // Drawn after the preview so the scrim and brackets lie over the camera image; the text
        // and buttons that follow are drawn on top of the scrim.
        ReticleOverlay(reticleSizeDp)

        // Top banner — instruction + close.
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(start = 24.dp, end = 24.dp, top = 56.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = "Point at the QR on your TV",
                style = MaterialTheme.typography.titleMedium,
                color = KtimeBrand.bone,
                textAlign = TextAlign.Center,
            )
            Text(
                text = "دوربین را به سمت کد QR تلویزیون بگیرید",
                style = MaterialTheme.typography.bodyMedium,
                color = KtimeBrand.boneMute,
                textAlign = TextAlign.Center,
            )
        }

        IconButton(
            onClick = onBack,
            modifier = Modifier
                .align(Alignment.TopStart)
                .statusBarsPadding()
                .padding(8.dp)
                .testTag("phone-pair-close"),
        ) {
            Icon(Icons.Outlined.Close, contentDescription = "Close", tint = KtimeBrand.bone)
        }

        // Invalid-code pill — overlaid under the reticle; auto-dismisses after
        // 2s via LaunchedEffect above.
        if (invalidPill) {
            // On a centered item, padding(top = reticleSizeDp + 16.dp) pushes the pill down by
            // half that amount. At 264 dp the padding is 280 dp, so the pill's center sits 140 dp
            // below the screen center, 8 dp past the reticle's bottom edge at 132 dp.
            Surface(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(top = reticleSizeDp + 16.dp)
                    .testTag("phone-pair-invalid-pill"),
                color = KtimeBrand.pomegranate,
                shape = RoundedCornerShape(20.dp),
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        "Invalid code · کد نامعتبر",
                        style = MaterialTheme.typography.labelLarge,
                        color = KtimeBrand.bone,
                    )
                }
            }
        }

        // Bottom chrome — torch + manual-entry fallback.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(24.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // hasFlash becomes true only after a successful bind, in the same main-thread step
            // that has just set cameraControl, so the torch button appears only once a control
            // exists to call.
            if (hasFlash) {
                // The flag flips first and the new value goes to enableTorch. The returned future
                // is not observed, so the icon shows torchOn rather than a confirmed torch state.
                IconButton(
                    onClick = {
                        torchOn = !torchOn
                        cameraControl.value?.enableTorch(torchOn)
                    },
                    modifier = Modifier.testTag("phone-pair-torch"),
                ) {
                    Icon(
                        imageVector = if (torchOn) Icons.Outlined.FlashlightOn else Icons.Outlined.FlashlightOff,
                        contentDescription = "Torch",
                        tint = KtimeBrand.bone,
                    )
                }
            }
            // Same action as the Intro manual button: it only sets showManual in PairTvScreen. The
            // state stays Scanning, so the camera keeps running behind the sheet.
            OutlinedButton(
                onClick = onManual,
                modifier = Modifier.testTag("phone-pair-manual-btn"),
            ) {
                Text("Enter code manually · وارد کردن کد")
            }
        }
    }
}

// Reticle: saffron corner brackets around a dark-scrim-masked, centered
// viewfinder with 24dp rounded corners.
/**
 * Builds the camera preview for the scanner: binds CameraX preview and QR analysis to [lifecycleOwner] and
 * reports the camera's control and flash unit through [cameraControl] and [hasFlash]. Where no
 * camera (or no ML Kit [scanner]) is available, the preview stays blank and nothing is decoded.
 */
internal fun createScannerPreview(
    analysisExecutor: ExecutorService,
    scope: BoxScope,
    scanner: BarcodeScanner?,
    viewModel: PairTvViewModel,
    lifecycleOwner: LifecycleOwner,
    cameraControl: MutableState<CameraControl?>,
    hasFlash: MutableState<Boolean>,
    ctx: Context,
): PreviewView {
    val previewView = PreviewView(ctx)
    // Stops the display from sleeping while the user aims at the TV; it applies only while this
    // view is attached to the window.
    previewView.keepScreenOn = true
    // FILL_CENTER preserves aspect + crops overflow.
    previewView.scaleType = PreviewView.ScaleType.FILL_CENTER

    // Without a usable CameraX (no camera service) the preview stays blank.
    val providerFuture = runCatching { ProcessCameraProvider.getInstance(ctx) }.getOrNull()
        ?: return previewView
    // The listener runs on the main executor, because CameraX requires bindToLifecycle to be
    // called on the main thread. It fires once, when the provider future completes.
    providerFuture.addListener(
        {
            // A failed future ends setup here with nothing bound, so cameraControl stays null,
            // hasFlash stays false and the torch stays hidden.
            val provider = runCatching { providerFuture.get() }.getOrNull() ?: return@addListener
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(previewView.surfaceProvider)
            }
            // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy and then
            // delivers only the newest one, so slow ML Kit passes never build up a backlog.
            val analysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            // Runs on the single-thread analysisExecutor, one frame at a time. Every path closes
            // the proxy, either here when there is no scanner or in processFrame once ML Kit
            // completes; no further frames arrive until it is closed. onQrDecoded can fire on many
            // consecutive frames while the same code stays in view.
            analysis.setAnalyzer(analysisExecutor) { proxy ->
                if (scanner == null) proxy.close()
                else processFrame(proxy, scanner) { value -> viewModel.onQrDecoded(value) }
            }
            try {
                // Clears any earlier binding so that a recreated preview can bind the same camera
                // again without a use-case conflict.
                provider.unbindAll()
                // Binding to lifecycleOwner lets CameraX start and stop the camera with that
                // lifecycle. Preview and analysis share one session on the back camera, and the
                // call throws, landing in the catch, if no camera matches.
                val camera = provider.bindToLifecycle(
                    lifecycleOwner,
                    CameraSelector.DEFAULT_BACK_CAMERA,
                    preview,
                    analysis,
                )
                // Written on the main thread inside the listener; publishing through MutableState
                // recomposes PairScanner so it can show the torch button.
                cameraControl.value = camera.cameraControl
                hasFlash.value = camera.cameraInfo.hasFlashUnit()
            } catch (t: Throwable) {
                // Binding failures are ignored; the user can back
                // out manually — no retry loop.
            }
        },
        ContextCompat.getMainExecutor(ctx),
    )
    return previewView
}

/**
 * Full-screen overlay that draws over its empty content: a 70% ink scrim, a rounded square drawn
 * with BlendMode.Clear, and eight saffron strokes that form corner brackets. Only the size
 * parameter varies; corner radius, bracket length and stroke width are fixed.
 */
@Composable
private fun ReticleOverlay(reticleSize: Dp) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .drawWithContent {
                drawContent()
                // Scrim over everything…
                drawRect(
                    color = KtimeBrand.ink.copy(alpha = 0.7f),
                )
                // …then clear a square hole in the center for the reticle.
                val side = reticleSize.toPx()
                // Centers the square. For example, a 1080 px wide canvas with a 264 dp side at
                // 2.75 density gives side = 726 px and left = (1080 − 726) / 2 = 177 px.
                val left = (size.width - side) / 2f
                val top = (size.height - side) / 2f
                val corner = 24.dp.toPx()
                val bracket = 28.dp.toPx()
                // BlendMode.Clear replaces destination pixels with transparency, so the color here
                // does not matter; the result covers the rounded square at left, top.
                drawRoundRect(
                    color = Color.Transparent,
                    topLeft = Offset(left, top),
                    size = androidx.compose.ui.geometry.Size(side, side),
                    cornerRadius = androidx.compose.ui.geometry.CornerRadius(corner, corner),
                    blendMode = androidx.compose.ui.graphics.BlendMode.Clear,
                )
                // Saffron corner brackets.
                val stroke = Stroke(width = 4.dp.toPx(), cap = StrokeCap.Round)
                // Each corner gets two 28 dp strokes along its straight edges, starting 24 dp from
                // the corner, where the rounded arc ends, and running away from it. For example,
                // the top-left vertical stroke spans y = top + 24 dp to top + 52 dp at x = left.
                // Only the Stroke's width and cap are used.
                val mark = KtimeBrand.saffron
                // top-left
                drawLine(mark, Offset(left, top + corner), Offset(left, top + corner + bracket), stroke.width, stroke.cap)
                drawLine(mark, Offset(left + corner, top), Offset(left + corner + bracket, top), stroke.width, stroke.cap)
                // top-right
                drawLine(mark, Offset(left + side, top + corner), Offset(left + side, top + corner + bracket), stroke.width, stroke.cap)
                drawLine(mark, Offset(left + side - corner, top), Offset(left + side - corner - bracket, top), stroke.width, stroke.cap)
                // bottom-left
                drawLine(mark, Offset(left, top + side - corner), Offset(left, top + side - corner - bracket), stroke.width, stroke.cap)
                drawLine(mark, Offset(left + corner, top + side), Offset(left + corner + bracket, top + side), stroke.width, stroke.cap)
                // bottom-right
                drawLine(mark, Offset(left + side, top + side - corner), Offset(left + side, top + side - corner - bracket), stroke.width, stroke.cap)
                drawLine(mark, Offset(left + side - corner, top + side), Offset(left + side - corner - bracket, top + side), stroke.width, stroke.cap)
            }
            .testTag("phone-pair-reticle"),
    )
}

/**
 * Runs one camera frame through ML Kit. The proxy is closed on every path: at once when there is
 * no backing image, and otherwise in the complete listener, which runs after both success and
 * failure. Only the first detected barcode counts, one with a null rawValue is ignored, and ML Kit
 * failures are dropped without a report.
 */
@OptIn(ExperimentalGetImage::class)
private fun processFrame(
    proxy: ImageProxy,
    scanner: BarcodeScanner,
    onResult: (String) -> Unit,
) {
    val mediaImage = proxy.image
    if (mediaImage == null) {
        proxy.close()
        return
    }
    // Passing rotationDegrees tells ML Kit how far the sensor image is rotated from upright, so
    // detection does not depend on how the sensor is mounted.
    val input = InputImage.fromMediaImage(mediaImage, proxy.imageInfo.rotationDegrees)
    scanner.process(input)
        .addOnSuccessListener { barcodes ->
            val raw = barcodes.firstOrNull()?.rawValue
            if (raw != null) {
                onResult(raw)
            }
        }
        .addOnCompleteListener {
            proxy.close()
        }
}

/**
 * Spinner view with no buttons of its own; it stays until the ViewModel moves to Success or
 * Failed.
 */
@Composable
private fun PairApproving() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag("phone-pair-approving"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator(color = KtimeBrand.saffron, modifier = Modifier.size(48.dp))
        Spacer(Modifier.height(16.dp))
        Text(
            text = "Signing in your TV…",
            style = MaterialTheme.typography.titleMedium,
            color = KtimeBrand.bone,
        )
    }
}

/**
 * Success view. Its Done button calls onBack at once, ahead of the 6 s auto-return that
 * PairTvScreen schedules for the same state.
 */
@Composable
private fun PairSuccess(onDone: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp)
            .testTag("phone-pair-success"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(96.dp)
                .background(KtimeBrand.saffron, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Outlined.Check,
                contentDescription = null,
                tint = KtimeBrand.ink,
                modifier = Modifier.size(48.dp),
            )
        }
        Spacer(Modifier.height(24.dp))
        Text(
            text = "TV signed in ✓",
            style = MaterialTheme.typography.titleLarge,
            color = KtimeBrand.bone,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = "Head back to your TV — it finishes by itself · تلویزیون شما وصل شد",
            style = MaterialTheme.typography.bodyMedium,
            color = KtimeBrand.boneMute,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(32.dp))
        Button(
            onClick = onDone,
            modifier = Modifier.testTag("phone-pair-success-done"),
        ) {
            Text("Done · تمام")
        }
    }
}

/**
 * Maps each PairErrorKind to a message, a button label and whether the button retries. NotFound,
 * Expired and Network call onRetry; Consumed and Unauthorized call onDone, and that button reuses
 * the success screen's test tag.
 */
@Composable
private fun PairError(
    kind: PairErrorKind,
    onRetry: () -> Unit,
    onDone: () -> Unit,
) {
    data class Copy(val en: String, val cta: String, val retryable: Boolean)
    // Assigned as an expression, this when has to cover every kind; it has one branch for each of
    // the five kinds shown.
    val copy = when (kind) {
        PairErrorKind.NotFound -> Copy(
            en = "That code wasn't found or has expired.",
            cta = "Scan again",
            retryable = true,
        )
        PairErrorKind.Expired -> Copy(
            en = "The code expired — your TV shows a fresh QR every 5 minutes.",
            cta = "Scan again",
            retryable = true,
        )
        PairErrorKind.Consumed -> Copy(
            en = "This TV is already signed in.",
            cta = "Done",
            retryable = false,
        )
        PairErrorKind.Unauthorized -> Copy(
            en = "Your session expired. Sign in again to pair your TV.",
            cta = "Done",
            retryable = false,
        )
        PairErrorKind.Network -> Copy(
            en = "Network error. Check your connection and try again.",
            cta = "Try again",
            retryable = true,
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp)
            .testTag("phone-pair-error"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = copy.en,
            style = MaterialTheme.typography.titleMedium,
            color = KtimeBrand.bone,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.dp))
        Button(
            onClick = { if (copy.retryable) onRetry() else onDone() },
            modifier = Modifier.testTag(
                if (copy.retryable) "phone-pair-error-retry" else "phone-pair-success-done",
            ),
        ) {
            Text(copy.cta)
        }
    }
}

/**
 * Bottom sheet for typing the TV code. raw holds the filtered input, the field displays
 * normalizeDeviceCode(raw), and the approve button sends raw rather than the displayed form.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ManualCodeSheet(
    onDismiss: () -> Unit,
    onApprove: (String) -> Unit,
) {
    // skipPartiallyExpanded = true — the sheet is a short modal form and opens
    // fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Each time showManual removes the sheet, this state is discarded, so the field starts empty
    // on every opening.
    var raw by remember { mutableStateOf("") }
    val normalized = PairTvViewModel.normalizeDeviceCode(raw)
    // raw has already been filtered to this alphabet and capped at 5 in onValueChange, so this
    // count equals raw.length, and the button is enabled only at exactly 5.
    val normalizedLen = raw.uppercase().count { it in "ABCDEFGHJKMNPQRSTUVWXYZ23456789" }.coerceAtMost(5)
    val canSubmit = normalizedLen == 5

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        modifier = Modifier.testTag("phone-pair-manual-sheet"),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = "Enter the code on your TV",
                style = MaterialTheme.typography.titleMedium,
                color = KtimeBrand.bone,
            )
            Text(
                text = "کد نمایش\u200cداده\u200cشده روی تلویزیون را وارد کنید",
                style = MaterialTheme.typography.bodyMedium,
                color = KtimeBrand.boneMute,
            )
            Spacer(Modifier.height(24.dp))

            // On each edit the text is uppercased, filtered to the alphabet, which has no I, L, O,
            // 0 or 1, and cut to 5 characters. For example, typing k7-m2p0 gives K7-M2P0, then
            // K7M2P after '-' and '0' are dropped, and take(5) keeps K7M2P, which enables the
            // button.
            OutlinedTextField(
                value = normalized,
                onValueChange = { next ->
                    raw = next.uppercase()
                        .filter { it in "ABCDEFGHJKMNPQRSTUVWXYZ23456789" }
                        .take(5)
                },
                modifier = Modifier
                    .widthIn(max = 240.dp)
                    .testTag("phone-pair-manual-field"),
                textStyle = MaterialTheme.typography.headlineSmall.copy(
                    fontFamily = FontFamily.Monospace,
                    fontSize = 24.sp,
                    textAlign = TextAlign.Center,
                ),
                placeholder = {
                    Text(
                        text = "K7M2P",
                        style = MaterialTheme.typography.headlineSmall.copy(
                            fontFamily = FontFamily.Monospace,
                            fontSize = 24.sp,
                            textAlign = TextAlign.Center,
                        ),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                ),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
                    unfocusedContainerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
                    focusedBorderColor = KtimeBrand.saffron,
                    cursorColor = KtimeBrand.saffron,
                ),
            )

            Spacer(Modifier.height(24.dp))
            // Disabled until canSubmit is true; onApprove receives raw, which PairTvScreen
            // forwards to approveManualCode after closing the sheet.
            Button(
                onClick = { onApprove(raw) },
                enabled = canSubmit,
                modifier = Modifier
                    .widthIn(max = 360.dp)
                    .fillMaxWidth()
                    .height(52.dp)
                    .testTag("phone-pair-manual-approve"),
            ) {
                Text("Pair TV · جفت کردن تلویزیون")
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}
