/*
 * Click handler for the import menu button, the mirror of the export one. The export card is set
 * to GONE and both the CSV and contacts import cards become visible.
 */
package com.galvotro.apps.cr;

import android.view.View;

import androidx.cardview.widget.CardView;

class ExportImport$2 implements View.OnClickListener {
    final CardView exportCard;
    final CardView importCsvCard;
    final CardView importContactsCard;

    ExportImport$2(ExportImport exportImport, CardView exportCard, CardView importCsvCard, CardView importContactsCard) {
        this.exportCard = exportCard;
        this.importCsvCard = importCsvCard;
        this.importContactsCard = importContactsCard;
    }

    @Override
    public void onClick(View view) {
        this.exportCard.setVisibility(View.GONE);
        this.importCsvCard.setVisibility(View.VISIBLE);
        this.importContactsCard.setVisibility(View.VISIBLE);
    }
}
