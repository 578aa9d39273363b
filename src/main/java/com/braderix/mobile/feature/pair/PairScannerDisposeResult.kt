package com.braderix.mobile.feature.pair

import androidx.compose.runtime.DisposableEffectResult
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.ExecutorService

/* Releases the scanner's analysis executor and barcode scanner when the effect leaves composition. */
class PairScannerDisposeResult(
	private val analysisExecutor: ExecutorService,
	private val scanner: BarcodeScanner
) : DisposableEffectResult {
	override fun dispose() {
		this.analysisExecutor.shutdown()
		this.scanner.close()
	}
}
