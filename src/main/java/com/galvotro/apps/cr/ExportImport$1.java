/*
 * Click handler for the export menu button that switches the screen to its export section. The
 * export card becomes visible, and both import cards are set to GONE so they take no layout space.
 */
package com.galvotro.apps.cr;

import android.view.View;

import androidx.cardview.widget.CardView;

class ExportImport$1 implements View.OnClickListener {
    final CardView exportCard;
    final CardView importCsvCard;
    final CardView importContactsCard;

    ExportImport$1(ExportImport exportImport, CardView exportCard, CardView importCsvCard, CardView importContactsCard) {
        this.exportCard = exportCard;
        this.importCsvCard = importCsvCard;
        this.importContactsCard = importContactsCard;
    }

    @Override
    public void onClick(View view) {
        this.exportCard.setVisibility(View.VISIBLE);
        this.importCsvCard.setVisibility(View.GONE);
        this.importContactsCard.setVisibility(View.GONE);
    }
}
