/*
 * Three setup steps, declared in the order Pin, Confirm, Age.
 */
package com.braderix.mobile.feature.kids

enum class SetupStep { Pin, Confirm, Age }
