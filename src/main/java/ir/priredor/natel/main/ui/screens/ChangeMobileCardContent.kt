/*
 * Places the change-mobile form in a white card that fills the width, with 18dp rounded corners
 * and 8dp side padding. The card holds no state of its own. Every MutableState holder and the
 * repository go unchanged to ChangeMobileColumnContent, so the caller keeps ownership of the
 * flow's state.
 */
package ir.priredor.natel.main.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ir.priredor.natel.main.ui.profile.data.ProfileRepository

@Composable
fun ChangeMobileCardContent(
    repository: ProfileRepository,
    context: Context,
    stepVerify: MutableState<Boolean>,
    newMobile: MutableState<String>,
    otpCode: MutableState<String>,
    changeMobileError: MutableState<String?>,
    changeMobileLoading: MutableState<Boolean>,
    showChangeMobileDialog: MutableState<Boolean>,
    pendingAction: MutableState<String?>,
    serverMobile: MutableState<String>
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 0.dp),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // The repository is passed under the name repo, and the other arguments keep their names.
        // The column therefore reads and writes the same state objects that the caller can also
        // give to changeMobileAction.
        ChangeMobileColumnContent(
            repo = repository,
            context = context,
            stepVerify = stepVerify,
            newMobile = newMobile,
            otpCode = otpCode,
            changeMobileError = changeMobileError,
            changeMobileLoading = changeMobileLoading,
            showChangeMobileDialog = showChangeMobileDialog,
            pendingAction = pendingAction,
            serverMobile = serverMobile
        )
    }
}
