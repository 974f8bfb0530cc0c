/*
 * Message kinds that parseType picks from a message's leading prefix.
 */
package ir.priredor.natel.component

enum class ProSnackType { INFO, SUCCESS, ERROR }
