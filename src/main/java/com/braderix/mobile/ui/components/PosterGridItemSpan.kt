package com.braderix.mobile.ui.components
