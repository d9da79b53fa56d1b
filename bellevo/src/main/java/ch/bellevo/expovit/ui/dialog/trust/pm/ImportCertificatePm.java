/*
 * Presentation model for the certificate import dialog. It keeps the certificates in a list model,
 * tracks the selected one, and fills eight LabelModels with that certificate's subject and issuer
 * fields and its formatted validity dates. The OK and Cancel actions record the decision in
 * shouldImport and then run the close listener, which the view installs so that the dialog hides.
 * Construction selects the first certificate, so the labels have content before any user
 * interaction.
 */
package ch.bellevo.expovit.ui.dialog.trust.pm;

import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.util.DateUtil;
import ch.bellevo.launcher.ui.label.LabelModel;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;

public class ImportCertificatePm {

    @SuppressWarnings("FieldCanBeLocal")
    private final Action okAction = new AbstractAction() {

        {
            this.putValue(NAME, Services.getText("100424"));
            this.putValue(SHORT_DESCRIPTION, Services.getText("100424"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The flag is set before closing, because hiding the window lets the blocked show
            // return and read it.
            ImportCertificatePm.this.shouldImport = true;
            ImportCertificatePm.this.closeWindowListener.run();
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    private final Action cancelAction = new AbstractAction() {

        {
            this.putValue(NAME, Services.getText("100425"));
            this.putValue(SHORT_DESCRIPTION, Services.getText("100425"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ImportCertificatePm.this.shouldImport = false;
            ImportCertificatePm.this.closeWindowListener.run();
        }
    };

    private final DefaultListModel<CertificateModel> certificates;
    private final LabelModel subjectC = new LabelModel();
    private final LabelModel subjectO = new LabelModel();
    private final LabelModel subjectCN = new LabelModel();
    private final LabelModel issuerC = new LabelModel();
    private final LabelModel issuerO = new LabelModel();
    private final LabelModel issuerCN = new LabelModel();
    private final LabelModel validFromModel = new LabelModel();
    private final LabelModel validUntilModel = new LabelModel();

    /**
     * Public and read directly by the dialog after it closes. It stays false unless OK is pressed.
     */
    public boolean shouldImport = false;

    /**
     * Does nothing until the view installs its own listener, so the actions do not fail if they
     * run before the wiring is done.
     */
    private Runnable closeWindowListener = () -> {
    };

    private CertificateModel selected;

    /**
     * The first certificate, if there is one, is selected up front, so the detail labels already
     * hold its values when the dialog is built.
     */
    public ImportCertificatePm(List<CertificateModel> certificateDetails) {
        this.certificates = new DefaultListModel<>();
        this.certificates.addAll(certificateDetails);

        if (!certificateDetails.isEmpty()) {
            this.certificateSelectionChanged(certificateDetails.getFirst());
        }
    }

    public void setCloseWindowListener(Runnable listener) {
        this.closeWindowListener = listener;
    }

    /**
     * A null value, such as a cleared list selection, blanks every label. Otherwise the names come
     * from the parsed info and the dates are formatted from the certificate itself.
     */
    public void certificateSelectionChanged(CertificateModel selectedValue) {
        this.selected = selectedValue;
        if (selectedValue == null) {
            this.subjectC.setText("");
            this.subjectO.setText("");
            this.subjectCN.setText("");
            this.issuerC.setText("");
            this.issuerO.setText("");
            this.issuerCN.setText("");
            this.validFromModel.setText("");
            this.validUntilModel.setText("");
            return;
        }

        this.subjectC.setText(selectedValue.info().subject().country());
        this.subjectO.setText(selectedValue.info().subject().organisation());
        this.subjectCN.setText(selectedValue.info().subject().commonName());
        this.issuerC.setText(selectedValue.info().issuer().country());
        this.issuerO.setText(selectedValue.info().issuer().organisation());
        this.issuerCN.setText(selectedValue.info().issuer().commonName());
        // Uses the same instants that the info record holds as validFrom and validUntil.
        this.validFromModel.setText(DateUtil.formatDateTime(selectedValue.certificate().getNotBefore()));
        this.validUntilModel.setText(DateUtil.formatDateTime(selectedValue.certificate().getNotAfter()));
    }

    /**
     * Exposed as a read-only ListModel; nothing here changes its contents after construction.
     */
    public ListModel<CertificateModel> getCertificates() {
        return certificates;
    }

    public Action getCancelAction() {
        return cancelAction;
    }

    public LabelModel getIssuerC() {
        return issuerC;
    }

    public LabelModel getIssuerCN() {
        return issuerCN;
    }

    public LabelModel getIssuerO() {
        return issuerO;
    }

    public Action getOkAction() {
        return okAction;
    }

    public LabelModel getSubjectC() {
        return subjectC;
    }

    public LabelModel getSubjectCN() {
        return subjectCN;
    }

    public LabelModel getSubjectO() {
        return subjectO;
    }

    public LabelModel getValidFromModel() {
        return validFromModel;
    }

    public LabelModel getValidUntilModel() {
        return validUntilModel;
    }

    public CertificateModel getSelected() {
        return selected;
    }

}
