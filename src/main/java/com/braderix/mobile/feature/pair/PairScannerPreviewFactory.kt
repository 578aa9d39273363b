/*
 * Adapts the camera-preview builder to a one-argument function of the Android Context, holding the
 * executor, box scope, scanner, view model, lifecycle owner and two mutable states from
 * construction and passing them to createScannerPreview on each call.
 */
package com.braderix.mobile.feature.pair

import android.content.Context
import androidx.camera.core.CameraControl
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.ExecutorService

/* Factory for the scanner's camera view: receives the Context and delegates to the screen's builder. */
class PairScannerPreviewFactory(
	val analysisExecutor: ExecutorService,
	val scope: BoxScope,
	val scanner: BarcodeScanner,
	val viewModel: PairTvViewModel,
	val owner: LifecycleOwner,
	val state: MutableState<CameraControl?>,
	val secondState: MutableState<Boolean>
) : Function1<Any?, Any?> {
	override fun invoke(arg: Any?): Any? {
		// A null or non-Context argument makes this cast throw.
		val context: Context = arg as Context
		// The context goes last, after the held values in constructor order.
		return createScannerPreview(this.analysisExecutor, this.scope, this.scanner, this.viewModel, this.owner, this.state, this.secondState, context)
	}
}
