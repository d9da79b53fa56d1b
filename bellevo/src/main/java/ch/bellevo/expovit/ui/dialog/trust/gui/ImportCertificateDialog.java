/*
 * Modal dialog that shows a certificate chain and returns whether the user chose to import it.
 * showCertificateImportDialog makes sure that show runs on the Swing event thread and blocks the
 * caller until the dialog closes. show wraps each certificate in a CertificateModel, builds an
 * ImportCertificatePm from them and points the pm's close listener at this dialog's close method.
 * Because the window is application modal, setVisible blocks until OK or Cancel hides it, and the
 * pm's shouldImport is read afterwards. The list drives the pm's selection, and every detail label
 * is bound to one of the pm's LabelModels.
 */
package ch.bellevo.expovit.ui.dialog.trust.gui;

import ch.bellevo.expovit.service.Services;
import ch.bellevo.expovit.service.gui.IGuiService;
import ch.bellevo.expovit.ui.dialog.trust.pm.CertificateModel;
import ch.bellevo.expovit.ui.dialog.trust.pm.ImportCertificatePm;
import ch.bellevo.launcher.ui.label.LabelModel;

import java.awt.Dialog;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ImportCertificateDialog {

    /**
     * Owned by the main frame and application modal, so setVisible(true) blocks until the window
     * is hidden. The title given here is overwritten in the constructor.
     */
    private final JDialog window = new JDialog(
        Services.get(IGuiService.class).getMainFrame(),
        "Title",
        Dialog.ModalityType.APPLICATION_MODAL
    );

    public static boolean showCertificateImportDialog(List<X509Certificate> chain) {
        // An AtomicBoolean is used because the lambda can only capture effectively final locals,
        // and the result has to come back from the event thread.
        AtomicBoolean shouldImport = new AtomicBoolean(false);

        // If the caller is already on the event thread, show is called directly, since
        // invokeAndWait throws when it is called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            shouldImport.set(ImportCertificateDialog.show(chain));
        } else {
            try {
                SwingUtilities.invokeAndWait(() -> shouldImport.set(ImportCertificateDialog.show(chain)));
            } catch (Exception e) {
                // Interruption, or an exception raised inside show, reaches the caller as an
                // unchecked exception.
                throw new RuntimeException(e);
            }
        }

        return shouldImport.get();
    }

    public static boolean show(List<X509Certificate> chain) {
        // An empty chain gives an empty list and no selection, but the dialog still opens.
        ImportCertificatePm pm = new ImportCertificatePm(
            chain.stream().map(CertificateModel::fromCertificate).toList()
        );

        ImportCertificateDialog modal = new ImportCertificateDialog(pm);
        // Must be set before show, because OK and Cancel call this listener to hide the window,
        // and hiding is what lets show return.
        pm.setCloseWindowListener(modal::close);
        // Blocks until the window is hidden. If the user closes the window with its own close
        // control instead, shouldImport keeps its initial false.
        modal.show();
        return pm.shouldImport;
    }

    private ImportCertificateDialog(ImportCertificatePm pm) {
        this.window.setSize(350, 500);
        this.window.setTitle(Services.getText("100423"));
        // With wrap 2, components pair up as label and value; entries marked span take a full row.
        this.window.getContentPane().setLayout(new MigLayout("ins dialog, fill, wrap 2", "", ""));

        JList<CertificateModel> list = new JList<>(pm.getCertificates());
        // Every selection change, including clearing the selection, is passed to the pm, which
        // then refreshes all the detail labels.
        list.addListSelectionListener(e -> pm.certificateSelectionChanged(list.getSelectedValue()));
        // Mirrors the pm's initial selection in the list and scrolls it into view. The listener is
        // already registered, so this call feeds the same value back into the pm.
        list.setSelectedValue(pm.getSelected(), true);
        this.window.getContentPane().add(new JScrollPane(list), "span, grow, push");

        // Section headings span both columns; the subject and issuer blocks reuse the same three
        // field captions.
        this.window.getContentPane().add(new JLabel(Services.getText("100421")), "gaptop 0, span");
        this.window.getContentPane().add(new JLabel(Services.getText("100415")), "");
        this.window.getContentPane().add(newLabelFromModel(pm.getSubjectCN()), "wrap");
        this.window.getContentPane().add(new JLabel(Services.getText("100416")), "");
        this.window.getContentPane().add(newLabelFromModel(pm.getSubjectC()), "");
        this.window.getContentPane().add(new JLabel(Services.getText("100417")), "");
        this.window.getContentPane().add(newLabelFromModel(pm.getSubjectO()), "");

        this.window.getContentPane().add(new JLabel(Services.getText("100422")), "gaptop 0, span");
        this.window.getContentPane().add(new JLabel(Services.getText("100415")), "");
        this.window.getContentPane().add(newLabelFromModel(pm.getIssuerCN()), "");
        this.window.getContentPane().add(new JLabel(Services.getText("100416")), "");
        this.window.getContentPane().add(newLabelFromModel(pm.getIssuerC()), "");
        this.window.getContentPane().add(new JLabel(Services.getText("100417")), "");
        this.window.getContentPane().add(newLabelFromModel(pm.getIssuerO()), "");

        this.window.getContentPane().add(new JLabel(Services.getText("100420")), "span");
        this.window.getContentPane().add(new JLabel(Services.getText("100418")), "");
        this.window.getContentPane().add(newLabelFromModel(pm.getValidFromModel()), "");
        this.window.getContentPane().add(new JLabel(Services.getText("100419")), "");
        this.window.getContentPane().add(newLabelFromModel(pm.getValidUntilModel()), "");

        // span and split 2 put both buttons in one right-aligned cell. sg button gives them the
        // same size, and the ok and cancel tags let MigLayout order them by platform convention.
        this.window.getContentPane().add(new JButton(pm.getOkAction()), "span, align right, split 2, tag ok, sg button");
        this.window.getContentPane().add(new JButton(pm.getCancelAction()), "tag cancel, sg button");

        // Passing null centres the dialog on the screen.
        this.window.setLocationRelativeTo(null);
    }

    public void show() {
        this.window.setVisible(true);
    }

    /**
     * Hides the window rather than disposing of it; hiding ends the blocking setVisible call in
     * show.
     */
    private void close() {
        this.window.setVisible(false);
    }

    /**
     * Creates an empty label and hands it to the model; the pm sets detail text only through such
     * models.
     */
    private JLabel newLabelFromModel(LabelModel model) {
        JLabel label = new JLabel();
        model.setLabel(label);
        return label;
    }

}
