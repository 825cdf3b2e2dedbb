/*
 * Swing window for choosing a project file, an output folder and a name for the repaired copy,
 * plus four removal options, and for running the repair on a background thread. The constructor
 * builds the layout, fills the product-specific labels and icon from OemConstants, then sets the
 * title. setTool must be called before Proceed is pressed; it registers the window as the tool's
 * watcher. Through that link, operStarted, setProgress, updateInfo and operCompleted lock the
 * controls, move the progress bar and fill the result log during a run. Empty fields turn red on
 * validation and turn white again on the next key release.
 */
package com.renvaza.apps.dbcheck;

import com.renvaza.common.components.filechooser.ExtensionFileFilter;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DbCheckerGui extends javax.swing.JFrame implements OperWatcher {

    /**
     * File dialogs open in this folder.
     */
    private final static String USER_HOME = System.getProperty("user.home");
    private String productName;
    private String saveFileExtension;
    private String saveFileDescription;
    private final Translator translator = Translator.instance();
    private ToolImpl tool;
    /**
     * Shown in the title after the product name and the translated application title.
     */
    private static final String VERSION = "01.3.00";

    public DbCheckerGui() {
        LookAndFeelHelper.setLookAndFeel();

        // initComponents must run first: initOemValues writes into fileLabel and
        // fixedFileNameLabel, and initGuiFields hides components it creates.
        // setLocationRelativeTo(null) centres the frame, and it comes after pack has fixed the
        // size.
        initComponents();
        initOemValues();
        setLocationRelativeTo(null);
        initGuiFields();
        // productName is only known once initOemValues has run.
        setTitle(productName + " " + translator.getTranslation("APP_TITLE") + " - Version: " + VERSION);
        translator.localizeComponent(this);
    }

    private void initGuiFields() {
        // The log and the progress bar stay hidden until the first run; operStarted shows the log.
        resultTextArea.setEditable(false);
        checkerProgressBar.setVisible(false);
        resultTextArea.setVisible(false);
        // One listener is shared by all three text fields. Releasing a key in a field that
        // validateFields painted red resets that field to white; any other background is left
        // alone.
        KeyAdapter keyAdapter = new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                JTextField in = (JTextField) e.getSource();
                if (in.getBackground().equals(Color.red)) {
                    in.setBackground(Color.white);
                }
            }
        };
        ihpPathTextField.addKeyListener(keyAdapter);
        resultPathTextField.addKeyListener(keyAdapter);
        fixedIhpNameTextField.addKeyListener(keyAdapter);

    }

    /**
     * Must be called before Proceed is used, because the worker thread calls tool.proceed.
     * Registering here makes this window receive the run's callbacks.
     */
    public void setTool(ToolImpl tool) {
        this.tool = tool;
        tool.registerOperWatcher(this);
    }

    /**
     * Example: with product name P and extension ihp, the description becomes "P Project (.ihp)",
     * and the two labels get TOKEN_PROJECT and TOKEN_EXTENSION replaced by "IHP".
     */
    private void initOemValues() {
        OemConstants constants = OemConstants.instance();
        productName = constants.getConstant(OemConstants.Value.PRODUCT_NAME_DISPLAY);
        saveFileExtension = constants.getConstant(OemConstants.Value.DATABASE_SUFFIX);

        try {
            // A missing or unreadable icon only prints a message, and the frame opens without it.
            setIconImage(DataLoader.loadImage(this.getClass().getResourceAsStream(constants.getConstant(OemConstants.Value.ICON_PATH))));
        } catch (Exception e) {
            System.out.println("icon not found");
        }

        saveFileDescription = new StringBuilder(productName).append(" Project (.").append(saveFileExtension).append(")").toString();
        fileLabel.setText(StringUtilities.replaceToken(translator.getTranslation("APP_PROJECT_FILE"), "TOKEN_PROJECT", saveFileExtension.toUpperCase()).toString());
        fixedFileNameLabel.setText(StringUtilities.replaceToken(translator.getTranslation("APP_FIXED_FILE"), "TOKEN_EXTENSION", saveFileExtension.toUpperCase()).toString());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        fileLabel = new javax.swing.JLabel();
        ihpPathTextField = new javax.swing.JTextField();
        ihpFileSelectButton = new javax.swing.JButton();
        resultLocationLabel = new javax.swing.JLabel();
        resultPathTextField = new javax.swing.JTextField();
        resultSelectButton = new javax.swing.JButton();
        proceedButton = new javax.swing.JButton();
        fixedFileNameLabel = new javax.swing.JLabel();
        fixedIhpNameTextField = new javax.swing.JTextField();
        resultBeanSeparator = new com.renvaza.common.components.beans.BeanSeparator();
        resultScrollPane = new javax.swing.JScrollPane();
        resultTextArea = new javax.swing.JTextArea();
        checkerProgressBar = new javax.swing.JProgressBar();
        deleteObjectsInUndoMapCheckBox = new javax.swing.JCheckBox();
        deleteObjectsInTrashMapCheckBox = new javax.swing.JCheckBox();
        deleteAdditionalHistoryValues = new javax.swing.JCheckBox();
        deleteAllHistoryValues = new javax.swing.JCheckBox();

        // Closing the window exits the JVM, even while a run is in progress.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(618, 438));
        setPreferredSize(new java.awt.Dimension(707, 500));
        getContentPane().setLayout(new java.awt.GridBagLayout());

        fileLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        fileLabel.setText("APP_PROJECT_FILE");
        // The row 0 components leave gridx and gridy at their defaults, so they fill row 0 left to
        // right in the order they are added: label, path field, select button.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(20, 10, 10, 5);
        getContentPane().add(fileLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // ipadx 300 adds 300 pixels to the field's minimum width, and weightx 1.0 gives this
        // column the extra width when the window widens.
        gridBagConstraints.ipadx = 300;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 10);
        getContentPane().add(ihpPathTextField, gridBagConstraints);

        ihpFileSelectButton.setText("APP_SELECT_BUTTON");
        ihpFileSelectButton.setToolTipText("");
        ihpFileSelectButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ihpFileSelectButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 10);
        getContentPane().add(ihpFileSelectButton, gridBagConstraints);

        resultLocationLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        resultLocationLabel.setText("APP_RESULTS_LOCATION");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 5);
        getContentPane().add(resultLocationLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 300;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        getContentPane().add(resultPathTextField, gridBagConstraints);

        resultSelectButton.setText("APP_SELECT_BUTTON");
        resultSelectButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resultSelectButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        getContentPane().add(resultSelectButton, gridBagConstraints);

        proceedButton.setText("APP_PROCEED_BUTTON");
        proceedButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                proceedButtonActionPerformed(evt);
            }
        });
        // Rows 3 to 6 hold the option checkboxes, so the button sits below them in row 7 of the
        // right column.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        getContentPane().add(proceedButton, gridBagConstraints);

        fixedFileNameLabel.setText("APP_FIXED_FILE");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 5);
        getContentPane().add(fixedFileNameLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 300;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        getContentPane().add(fixedIhpNameTextField, gridBagConstraints);

        resultBeanSeparator.setText("Result");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 0);
        getContentPane().add(resultBeanSeparator, gridBagConstraints);

        resultTextArea.setColumns(20);
        resultTextArea.setRows(5);
        resultScrollPane.setViewportView(resultTextArea);

        // weighty 1.0 on the log alone makes it take all extra height when the window grows, and
        // the 50-pixel left inset indents it under the separator.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 50, 10, 10);
        getContentPane().add(resultScrollPane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 50, 10, 10);
        getContentPane().add(checkerProgressBar, gridBagConstraints);

        // Undo removal starts checked and trash removal unchecked, whereas both console switches
        // default to off.
        deleteObjectsInUndoMapCheckBox.setSelected(true);
        deleteObjectsInUndoMapCheckBox.setText("REMOVE_DEVICES_UNDO");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The negative left inset shifts each checkbox 5 pixels left within column 1.
        gridBagConstraints.insets = new java.awt.Insets(5, -5, 0, 5);
        getContentPane().add(deleteObjectsInUndoMapCheckBox, gridBagConstraints);

        deleteObjectsInTrashMapCheckBox.setText("REMOVE_DEVICES_TRASH");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, -5, 0, 5);
        getContentPane().add(deleteObjectsInTrashMapCheckBox, gridBagConstraints);

        deleteAdditionalHistoryValues.setText("REMOVE_ADDITIONAL_HISTORY_VALUES");
        deleteAdditionalHistoryValues.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteAdditionalHistoryValuesActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, -5, 0, 5);
        getContentPane().add(deleteAdditionalHistoryValues, gridBagConstraints);

        deleteAllHistoryValues.setText("REMOVE_ALL_HISTORY_VALUES");
        deleteAllHistoryValues.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteAllHistoryValuesActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, -5, 0, 5);
        getContentPane().add(deleteAllHistoryValues, gridBagConstraints);

        pack();
    }

    /**
     * Offers only files that match the OEM extension. On approval it fills all three fields and
     * clears any old log. Example: choosing C:\data\plant.ihp with extension ihp gives the path
     * C:\data\plant.ihp, the folder C:\data\ and the name plant_fixed.ihp; the name keeps
     * everything before the last dot.
     */
    private void ihpFileSelectButtonActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser(new File(USER_HOME));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileFilter(new ExtensionFileFilter(saveFileExtension, saveFileDescription));
        // Turning off the all-files filter leaves the extension filter as the only choice in the
        // dialog.
        fileChooser.setAcceptAllFileFilterUsed(false);
        if (fileChooser.showDialog(this, translator.getTranslation("APP_SELECT_BUTTON")) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            ihpPathTextField.setText(selectedFile.getAbsolutePath());
            resultPathTextField.setText(selectedFile.getParent() + File.separator);
            String selectedFileName = selectedFile.getName();
            fixedIhpNameTextField.setText(selectedFileName.substring(0, selectedFileName.lastIndexOf(".")) + "_fixed." + saveFileExtension);
            // Backgrounds are reset here because the fields now hold values; the key listener
            // would only reset them after typing.
            ihpPathTextField.setBackground(Color.white);
            resultPathTextField.setBackground(Color.white);
            fixedIhpNameTextField.setBackground(Color.white);
            resultTextArea.setText("");
        }
    }

    /**
     * Directories only. The chosen folder, with a trailing separator as proceed needs, replaces
     * the result folder, and the fixed file name is left as it is.
     */
    private void resultSelectButtonActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser(new File(USER_HOME));
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        if (fileChooser.showDialog(this, translator.getTranslation("APP_SELECT_BUTTON")) == JFileChooser.APPROVE_OPTION) {
            String fullPath = fileChooser.getSelectedFile().getAbsolutePath();
            resultPathTextField.setText(fullPath + File.separator);
        }
    }

    /**
     * Checks every field instead of stopping at the first empty one, so all missing inputs turn
     * red at once. Only emptiness is tested, so whitespace or a path to no file passes.
     */
    private boolean validateFields() {
        boolean result = true;
        String ihpPath = ihpPathTextField.getText();
        String resultPath = resultPathTextField.getText();
        String fixedIhpName = fixedIhpNameTextField.getText();

        if (ihpPath == null || "".equals(ihpPath)) {
            ihpPathTextField.setBackground(Color.red);
            result = false;
        }
        if (resultPath == null || "".equals(resultPath)) {
            resultPathTextField.setBackground(Color.red);
            result = false;
        }
        if (fixedIhpName == null || "".equals(fixedIhpName)) {
            fixedIhpNameTextField.setBackground(Color.red);
            result = false;
        }

        return result;
    }

    /**
     * Runs only when all three fields are filled. The output path is the folder text joined to the
     * name, for example C:\data\ + plant_fixed.ihp, so the folder needs its trailing separator.
     * checkOnly is always false here, so the window always writes a repaired file.
     */
    private void proceedButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (validateFields()) {

            // The worker thread keeps the Swing event thread free, so the window can repaint the
            // progress bar and the log while the tool runs.
            new Thread(new Runnable() {

                public void run() {
                    try {
                        tool.proceed(ihpPathTextField.getText(), resultPathTextField.getText() + fixedIhpNameTextField.getText(), false, deleteObjectsInTrashMapCheckBox.isSelected(), deleteObjectsInUndoMapCheckBox.isSelected(), deleteAdditionalHistoryValues.isSelected(), deleteAllHistoryValues.isSelected());
                    } catch (Exception ex) {
                        // An exception from proceed is shown in an error dialog with its message,
                        // and the thread then ends.
                        com.renvaza.common.components.optionPane.OptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }).start();

        }
    }

    /**
     * Additional-history removal and all-history removal exclude each other: checking one clears
     * the other, while both may be left unchecked.
     */
    private void deleteAdditionalHistoryValuesActionPerformed(java.awt.event.ActionEvent evt) {
        if (deleteAdditionalHistoryValues.isSelected()) {
            deleteAllHistoryValues.setSelected(false);
        }
    }

    /**
     * Mirror of the handler above, for the all-history box.
     */
    private void deleteAllHistoryValuesActionPerformed(java.awt.event.ActionEvent evt) {
        if (deleteAllHistoryValues.isSelected()) {
            deleteAdditionalHistoryValues.setSelected(false);
        }
    }

    /**
     * Locks every input and button during a run and shows the progress bar only while they are
     * locked. The result log is not touched, so it stays visible after a run.
     */
    private void enableControls(boolean enabled) {
        resultSelectButton.setEnabled(enabled);
        proceedButton.setEnabled(enabled);
        ihpFileSelectButton.setEnabled(enabled);
        fixedIhpNameTextField.setEnabled(enabled);
        ihpPathTextField.setEnabled(enabled);
        resultPathTextField.setEnabled(enabled);
        deleteObjectsInTrashMapCheckBox.setEnabled(enabled);
        deleteObjectsInUndoMapCheckBox.setEnabled(enabled);
        deleteAdditionalHistoryValues.setEnabled(enabled);
        deleteAllHistoryValues.setEnabled(enabled);
        checkerProgressBar.setVisible(!enabled);
    }

    /**
     * Clears the previous run's log, shows the log and locks the inputs before any progress
     * arrives.
     */
    public void operStarted() {
        resultTextArea.setText("");
        resultTextArea.setVisible(true);
        enableControls(false);
    }

    /**
     * The bar keeps JProgressBar's default range of 0 to 100, and its model clamps values outside
     * that range.
     */
    public void setProgress(int progress) {
        checkerProgressBar.setValue(progress);
    }

    /**
     * Each message is treated as a translation key and appended as its own line with the platform
     * line separator.
     */
    public void updateInfo(String info) {
        resultTextArea.append(translator.getTranslation(info) + System.lineSeparator());
    }

    /**
     * Unlocks the inputs and hides the progress bar. The log keeps its text until the next run or
     * file selection.
     */
    public void operCompleted() {
        enableControls(true);
    }

    private javax.swing.JProgressBar checkerProgressBar;
    private javax.swing.JCheckBox deleteAdditionalHistoryValues;
    private javax.swing.JCheckBox deleteAllHistoryValues;
    private javax.swing.JCheckBox deleteObjectsInTrashMapCheckBox;
    private javax.swing.JCheckBox deleteObjectsInUndoMapCheckBox;
    private javax.swing.JLabel fileLabel;
    private javax.swing.JLabel fixedFileNameLabel;
    private javax.swing.JTextField fixedIhpNameTextField;
    private javax.swing.JButton ihpFileSelectButton;
    private javax.swing.JTextField ihpPathTextField;
    private javax.swing.JLabel resultLocationLabel;
    private javax.swing.JScrollPane resultScrollPane;
    private javax.swing.JButton proceedButton;
    private com.renvaza.common.components.beans.BeanSeparator resultBeanSeparator;
    private javax.swing.JTextField resultPathTextField;
    private javax.swing.JButton resultSelectButton;
    private javax.swing.JTextArea resultTextArea;
}
